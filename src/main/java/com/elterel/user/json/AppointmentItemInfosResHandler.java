/*
 * Turns a response string into an AppointmentItemInfosRes with fastjson. A malformed string throws
 * out of parseJson, so HttpRequest.run does not reach the listener.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.AppointmentItemInfosRes;

public class AppointmentItemInfosResHandler extends JsonHandler{
	private AppointmentItemInfosRes appointmentItemInfosRes;
	
	@Override
	public void parseJson(String result) {
		appointmentItemInfosRes = JSONObject.parseObject(result,AppointmentItemInfosRes.class);
	}

	public AppointmentItemInfosRes getAppointmentItemInfosRes() {
		return appointmentItemInfosRes;
	}

}
