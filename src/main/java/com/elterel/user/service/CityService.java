package com.elterel.user.service;

import com.elterel.user.constant.App;
import android.os.Handler;

import com.elterel.user.http.DataRequest;
import com.elterel.user.http.HttpRequest;
import com.elterel.user.http.IRequestListener;
import com.elterel.user.json.CityInfosResHandler;

import java.util.HashMap;
import java.util.Map;

public class CityService {

	public void getCity(String provinceId, final Handler handler) {
		Map<String, String> strParams = new HashMap<String, String>();
		strParams.put("provinceId", provinceId);

		DataRequest.instance().request(App.url.GET_CITY, strParams, null,
				null, HttpRequest.POST, new IRequestListener() {

					@Override
					public void notify(Object object) {
						handler.sendMessage(handler.obtainMessage(
								App.function.GET_CITY, object));
					}
				}, new CityInfosResHandler());

	}
}
