/*
 * Parses a single response into a DoctorInfoRes through the setter. Each call replaces the held
 * object, and the getter returns null before the first parse or set.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.DoctorInfoRes;

public class DoctorInfoResHandler extends JsonHandler{
	private DoctorInfoRes doctorInfoRes;

	@Override
	public void parseJson(String result) {
		setDoctorInfoRes(JSONObject.parseObject(result, DoctorInfoRes.class));
	}

	public DoctorInfoRes getDoctorInfoRes() {
		return doctorInfoRes;
	}

	public void setDoctorInfoRes(DoctorInfoRes doctorInfoRes) {
		this.doctorInfoRes = doctorInfoRes;
	}
	
	

	
}
