/*
 * Parses a response string with fastjson into an AppShareInfoRes, kept for reading later. The
 * getter returns null until parseJson has run.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.AppShareInfoRes;

public class AppShareInfoResHandler extends JsonHandler{
	private AppShareInfoRes appShareInfoRes;
	
	@Override
	public void parseJson(String result) {
		appShareInfoRes = JSONObject.parseObject(result, AppShareInfoRes.class);
	}

	public AppShareInfoRes getAppShareInfoRes() {
		return appShareInfoRes;
	}
	
}
