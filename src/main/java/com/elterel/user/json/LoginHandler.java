/*
 * Parses one login response twice with fastjson, once as the common BaseResult and once as
 * UserInfo, so both objects are read from the same top-level fields.
 */
package com.elterel.user.json;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.model.BaseResult;
import com.elterel.user.model.UserInfo;

public class LoginHandler extends JsonHandler {
	private BaseResult baseResult;
	private UserInfo userInfo;

	@Override
	public void parseJson(String result) {
		 // A parse failure is only logged, so the listener is still notified afterwards. If the
		 // second parse fails, baseResult is new while userInfo keeps its earlier value.
		 try {
		     baseResult = JSONObject.parseObject(result, BaseResult.class);
		     userInfo = JSONObject.parseObject(result, UserInfo.class);
		 } catch (Exception e) {
			 Log.d("tag", e.getLocalizedMessage());
		 }
	}
    
	public BaseResult getBaseResult() {
		return baseResult;
	}

	public void setBaseResult(BaseResult baseResult) {
		this.baseResult = baseResult;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

}
