/*
 * Parses a response body into a UserHeadInfo with fastjson and keeps it; the getter returns it, or
 * null before any parse or set call.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.UserHeadInfo;

public class UserHeadHandler extends JsonHandler{
	private UserHeadInfo userHeadInfo;
	
	@Override
	public void parseJson(String result) {
		userHeadInfo = JSONObject.parseObject(result, UserHeadInfo.class);
	}
	
	public UserHeadInfo getUserHeadInfo(){
		return userHeadInfo;
	}

	/**
	 * Replaces the stored value without parsing, so the getter returns whatever was passed here.
	 */
	public void setChangeHeadInfo(UserHeadInfo userHeadInfo) {
		this.userHeadInfo = userHeadInfo;
	}
	
	
}
