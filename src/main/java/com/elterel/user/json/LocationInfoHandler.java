/*
 * Maps a response string onto a LocationInfo with fastjson. The getter returns null until
 * parseJson or the setter has stored a value.
 */
package com.elterel.user.json;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.LocationInfo;

public class LocationInfoHandler extends JsonHandler{
	private LocationInfo locationInfo;

	@Override
	public void parseJson(String result) {
		locationInfo = JSONObject.parseObject(result, LocationInfo.class);
	}

	public LocationInfo getLocationInfo() {
		return locationInfo;
	}

	public void setLocationInfo(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
	}

	
}
