/*
 * Parses a response string into a ConsultInfosTRes held in consultInfosRes. Only a getter is
 * offered, so the value changes only by calling parseJson again.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.ConsultInfosTRes;

public class ConsultInfosResHandler extends JsonHandler{
	private ConsultInfosTRes consultInfosRes;
	
	@Override
	public void parseJson(String result) {
	    consultInfosRes = JSONObject.parseObject(result, ConsultInfosTRes.class);
	}

	public ConsultInfosTRes getConsultInfosRes() {
		return consultInfosRes;
	}

	
	
}
