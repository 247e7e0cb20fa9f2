/*
 * Parses a response into a HosDocInfosRes with fastjson. The getter returns the latest parsed or
 * assigned object, or null before either has happened.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.HosDocInfosRes;

public class HosDocInfosResHandler extends JsonHandler {

	private HosDocInfosRes hosDocInfosRes;

	@Override
	public void parseJson(String result) {
		hosDocInfosRes = JSONObject.parseObject(result, HosDocInfosRes.class);
	}

	public HosDocInfosRes getHosDocInfosRes() {
		return hosDocInfosRes;
	}

	public void setHosDocInfosRes(HosDocInfosRes hosDocInfosRes) {
		this.hosDocInfosRes = hosDocInfosRes;
	}

	
}
