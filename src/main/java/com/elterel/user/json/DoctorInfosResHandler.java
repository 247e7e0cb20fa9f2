/*
 * Maps a response onto a DoctorInfosRes with fastjson and keeps it for the getter. The setter can
 * replace the value without a network call.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.DoctorInfosRes;

public class DoctorInfosResHandler extends JsonHandler {
	private DoctorInfosRes doctorInfosRes;

	@Override
	public void parseJson(String result) {
		doctorInfosRes = JSONObject.parseObject(result, DoctorInfosRes.class);
	}

	public DoctorInfosRes getDoctorInfosRes() {
		return doctorInfosRes;
	}

	public void setDoctorInfosRes(DoctorInfosRes doctorInfosRes) {
		this.doctorInfosRes = doctorInfosRes;
	}
	
}
