/*
 * Maps a response onto the common BaseResult with fastjson. The setter lets callers store a result
 * without parsing.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.BaseResult;

public class BaseResultHandler extends JsonHandler{
	private BaseResult baseResult;

	@Override
	public void parseJson(String result) {
		baseResult = JSONObject.parseObject(result, BaseResult.class);
	}

	public BaseResult getBaseResult() {
		return baseResult;
	}

	public void setBaseResult(BaseResult baseResult) {
		this.baseResult = baseResult;
	}
	
}
