/*
 * Parses a response body into a ValIsEvaluatedInfo with fastjson and stores it; the getter returns
 * null until parseJson has run.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.ValIsEvaluatedInfo;

public class ValIsEvaluatedInfoHandler extends JsonHandler{
	private ValIsEvaluatedInfo valIsEvaluatedInfo;
	
	@Override
	public void parseJson(String result) {
		valIsEvaluatedInfo = JSONObject.parseObject(result, ValIsEvaluatedInfo.class);
	}
	
	public ValIsEvaluatedInfo getValIsEvaluatedInfo(){
		return valIsEvaluatedInfo;
	}
	
}
