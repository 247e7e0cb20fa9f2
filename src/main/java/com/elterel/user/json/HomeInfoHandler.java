/*
 * Turns a response string into a HomeInfo with fastjson and keeps it for the getter. Each parse
 * replaces the value.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.HomeInfo;

public class HomeInfoHandler extends JsonHandler{
	private HomeInfo homeInfo;

	@Override
	public void parseJson(String result) {
		homeInfo = JSONObject.parseObject(result, HomeInfo.class);
	}

	public HomeInfo getHomeInfo() {
		return homeInfo;
	}

	public void setHomeInfo(HomeInfo homeInfo) {
		this.homeInfo = homeInfo;
	}
	
}
