/*
 * Parses a response into a HospitalInfoRes through the setter, so parsing and direct assignment
 * both end in the same field. Each call replaces the earlier object.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.HospitalInfoRes;

public class HospitalInfoResHandler extends JsonHandler {
	private HospitalInfoRes hospitalInfoRes;

	@Override
	public void parseJson(String result) {
		setHospitalInfoRes(JSONObject.parseObject(result, HospitalInfoRes.class));
	}

	public HospitalInfoRes getHospitalInfoRes() {
		return hospitalInfoRes;
	}

	public void setHospitalInfoRes(HospitalInfoRes hospitalInfoRes) {
		this.hospitalInfoRes = hospitalInfoRes;
	}

	
}
