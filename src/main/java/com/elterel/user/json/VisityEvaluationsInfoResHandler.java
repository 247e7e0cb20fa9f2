/*
 * Parses a response body into a VisityEvaluationsInfoRes with fastjson and holds it for the
 * getter.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.VisityEvaluationsInfoRes;

public class VisityEvaluationsInfoResHandler extends JsonHandler{

	private VisityEvaluationsInfoRes visityEvaluationsInfoRes;
	
	@Override
	public void parseJson(String result) {
		// Each call overwrites the previous result, so only the latest parsed body is kept.
		visityEvaluationsInfoRes = JSONObject.parseObject(result, VisityEvaluationsInfoRes.class);
	}
	
	public VisityEvaluationsInfoRes getVisityEvaluationsInfoRes(){
		return visityEvaluationsInfoRes;
	}

}
