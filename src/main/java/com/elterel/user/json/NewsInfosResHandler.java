/*
 * Parses a response string into a NewsInfosRes with fastjson. It exposes only a getter, so a new
 * value needs another parse.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.NewsInfosRes;

public class NewsInfosResHandler extends JsonHandler {

	private NewsInfosRes newsInfosRes;

	@Override
	public void parseJson(String result) {
		newsInfosRes = JSONObject.parseObject(result, NewsInfosRes.class);
	}

	public NewsInfosRes getNewsInfosRes() {
		return newsInfosRes;
	}
	
}
