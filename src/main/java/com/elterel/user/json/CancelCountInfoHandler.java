/*
 * Maps a response string onto a CancelCountInfoRes with fastjson. Each parseJson call overwrites
 * the previous object, and the setter allows direct replacement.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.CancelCountInfoRes;

public class CancelCountInfoHandler extends JsonHandler{
	private CancelCountInfoRes cancelCountInfoRes;

	@Override
	public void parseJson(String result) {
		cancelCountInfoRes = JSONObject.parseObject(result, CancelCountInfoRes.class);
	}

	public CancelCountInfoRes getCancelCountInfoRes() {
		return cancelCountInfoRes;
	}

	public void setCancelCountInfoRes(CancelCountInfoRes cancelCountInfoRes) {
		this.cancelCountInfoRes = cancelCountInfoRes;
	}

	
}
