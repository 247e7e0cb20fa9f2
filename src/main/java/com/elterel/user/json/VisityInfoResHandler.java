/*
 * Parses a response body into a VisityInfoRes with fastjson and keeps it until the next parse
 * call.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.VisityInfoRes;

public class VisityInfoResHandler extends JsonHandler{
	private VisityInfoRes visityInfoRes;
	
	@Override
	public void parseJson(String result) {
		visityInfoRes = JSONObject.parseObject(result, VisityInfoRes.class);
	}

	public VisityInfoRes getVisityInfoRes(){
		return visityInfoRes;
	}
}
