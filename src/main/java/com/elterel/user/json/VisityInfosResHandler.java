/*
 * Parses a response body into a VisityInfosRes with fastjson; the getter returns null until
 * parseJson has stored a result.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.VisityInfosRes;

public class VisityInfosResHandler extends JsonHandler{
	private VisityInfosRes visityInfosRes;
	
	@Override
	public void parseJson(String result) {
		visityInfosRes = JSONObject.parseObject(result, VisityInfosRes.class);
	}
	
	public VisityInfosRes getVisityInfosRes(){
		return visityInfosRes;
	}
}
