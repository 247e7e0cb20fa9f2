/*
 * Converts a response string into a CityInfosRes with fastjson and keeps it for the getter, which
 * returns null before any parse.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.CityInfosRes;

public class CityInfosResHandler extends JsonHandler {

	private CityInfosRes cityInfosRes;

	@Override
	public void parseJson(String result) {
		cityInfosRes = JSONObject.parseObject(result, CityInfosRes.class);
	}

	public CityInfosRes getCityInfosRes() {
		return cityInfosRes;
	}

	public void setCityInfosRes(CityInfosRes cityInfosRes) {
		this.cityInfosRes = cityInfosRes;
	}

	
}
