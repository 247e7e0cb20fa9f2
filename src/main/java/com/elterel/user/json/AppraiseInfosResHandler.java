/*
 * Parses a response into an AppraiseInfosRes by way of the setter. The setter also lets callers
 * replace the parsed object, and the getter returns whichever value was stored last.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.AppraiseInfosRes;

public class AppraiseInfosResHandler extends JsonHandler{
	private AppraiseInfosRes appraiseInfosRes;

	@Override
	public void parseJson(String result) {
		setAppraiseInfosRes(JSONObject.parseObject(result, AppraiseInfosRes.class));
	}

	public AppraiseInfosRes getAppraiseInfosRes() {
		return appraiseInfosRes;
	}

	public void setAppraiseInfosRes(AppraiseInfosRes appraiseInfosRes) {
		this.appraiseInfosRes = appraiseInfosRes;
	}
	
}
