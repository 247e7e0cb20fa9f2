/*
 * Parses a response into a ConsultContectInfosRes with fastjson. The value can also be assigned
 * through the setter, and the getter returns the latest of the two.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.ConsultContectInfosRes;

public class ConsultContectInfosResHandler extends JsonHandler{
	private ConsultContectInfosRes consultContectInfosRes;

	@Override
	public void parseJson(String result) {
		consultContectInfosRes = JSONObject.parseObject(result, ConsultContectInfosRes.class);
	}

	public ConsultContectInfosRes getConsultContectInfosRes() {
		return consultContectInfosRes;
	}

	public void setConsultContectInfosRes(ConsultContectInfosRes consultContectInfosRes) {
		this.consultContectInfosRes = consultContectInfosRes;
	}

	

}
