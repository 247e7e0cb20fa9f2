/*
 * Parses a response into a CaseInfosRes through the setter, so parsing and direct assignment share
 * one path to the field.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.CaseInfosRes;

public class CaseInfosResHandler extends JsonHandler {
	private CaseInfosRes caseInfosRes;

	@Override
	public void parseJson(String result) {
		setCaseInfosRes(JSONObject.parseObject(result, CaseInfosRes.class));
	}

	public CaseInfosRes getCaseInfosRes() {
		return caseInfosRes;
	}

	public void setCaseInfosRes(CaseInfosRes caseInfosRes) {
		this.caseInfosRes = caseInfosRes;
	}

}
