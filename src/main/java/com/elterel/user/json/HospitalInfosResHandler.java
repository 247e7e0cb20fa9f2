/*
 * Converts a response string into a HospitalInfosRes with fastjson. The result stays held until
 * the next parse or setter call replaces it.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.HospitalInfosRes;

public class HospitalInfosResHandler extends JsonHandler {

	private HospitalInfosRes hospitalInfosRes;

	@Override
	public void parseJson(String result) {
		hospitalInfosRes = JSONObject.parseObject(result, HospitalInfosRes.class);
	}

	public HospitalInfosRes getHospitalInfosRes() {
		return hospitalInfosRes;
	}

	public void setHospitalInfosRes(HospitalInfosRes hospitalInfosRes) {
		this.hospitalInfosRes = hospitalInfosRes;
	}

	
}
