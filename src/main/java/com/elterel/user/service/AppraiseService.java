package com.elterel.user.service;

import com.elterel.user.constant.App;
import android.content.Context;
import android.os.Handler;

import com.elterel.user.http.DataRequest;
import com.elterel.user.http.HttpRequest;
import com.elterel.user.http.IRequestListener;
import com.elterel.user.json.AppraiseInfosResHandler;

import java.util.HashMap;
import java.util.Map;

public class AppraiseService {

	public void getDoctorAppraise(Context context, final String doctorId,
			int pageNo, final Handler handler) {
		Map<String, String> strParams = new HashMap<String, String>();
		strParams.put("doctorId", doctorId);
		strParams.put("currentPage", pageNo + "");
		strParams.put("pageSize", String.valueOf(App.screen.PAGE_SIZE));

		DataRequest.instance().request(App.url.GET_DOCTOR_APPRAISE,
				strParams, null, null, HttpRequest.POST, new IRequestListener() {
					@Override
					public void notify(Object object) {
						handler.sendMessage(handler.obtainMessage(
								App.function.GET_DOCTOR_APPRAISE, object));
					}
				}, new AppraiseInfosResHandler());
	}
}
