/*
 * Parses a response into an AppointmentInfosRes through its own setter, so any rule added to the
 * setter also applies to parsed data. Each call replaces the held object.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.AppointmentInfosRes;

public class AppointmentInfosResHandler extends JsonHandler{
	private AppointmentInfosRes appointmentInfosRes;

	@Override
	public void parseJson(String result) {
		setAppointmentInfosRes(JSONObject.parseObject(result, AppointmentInfosRes.class));
	}

	public AppointmentInfosRes getAppointmentInfosRes() {
		return appointmentInfosRes;
	}

	public void setAppointmentInfosRes(AppointmentInfosRes appointmentInfosRes) {
		this.appointmentInfosRes = appointmentInfosRes;
	}

}
