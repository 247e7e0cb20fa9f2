/*
 * Converts a response string into a ScheduleInfosRes with fastjson. The getter returns null until
 * parseJson has run, and each call replaces the object.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.ScheduleInfosRes;

public class ScheduleInfosResHandler extends JsonHandler{
	private ScheduleInfosRes scheduleInfosRes;

	@Override
	public void parseJson(String result) {
		scheduleInfosRes = JSONObject.parseObject(result, ScheduleInfosRes.class);
	}

	public ScheduleInfosRes getScheduleInfosRes() {
		return scheduleInfosRes;
	}

	
}
