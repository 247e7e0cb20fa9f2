package com.elterel.user.service;

import android.os.Handler;

import com.elterel.user.http.DataRequest;
import com.elterel.user.http.IRequestListener;
import com.elterel.user.json.CityInfosResHandler;

import java.util.HashMap;
import java.util.Map;

public class CityService {

	public void getCity(String provinceId, final Handler handler) {
		Map<String, String> strParams = new HashMap<String, String>();
		strParams.put("provinceId", provinceId);

		DataRequest.instance().request("http://203.0.113.10:8085/patient-web/doctor/selectCities", strParams, null,
				null, 1, new IRequestListener() {

					@Override
					public void notify(Object object) {
						handler.sendMessage(handler.obtainMessage(
								44, object));
					}
				}, new CityInfosResHandler());

	}
}
