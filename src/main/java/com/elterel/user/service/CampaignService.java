package com.elterel.user.service;

import com.elterel.user.constant.App;
import android.os.Handler;
import android.widget.ImageView;

import com.elterel.user.http.DataRequest;
import com.elterel.user.http.HttpRequest;
import com.elterel.user.http.IRequestListener;
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.json.CampaignItemInfosHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Service -- Get Network Data
 * 
 */
public class CampaignService {

	/**
	 * get campaignBanner
	 * 
	 * @param url
	 * @param imageView
	 */
	public void getCampaignBanner(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	public void getVouchers(String userId, String id,
			final Handler handler) {
		Map<String, String> strParams = new HashMap<String, String>();
		strParams.put("userId", userId);
		strParams.put("activityId", id);

		DataRequest.instance().request(
				App.url.GET_VOUCHERS,
				strParams, null, null, HttpRequest.POST,
				new IRequestListener() {

					@Override
					public void notify(Object object) {
						handler.sendMessage(handler.obtainMessage(
								App.function.GET_VOUCHERS, object));
					}
				}, new BaseResultHandler());
	}
	
	public void getCampaignItem(String userId, final Handler handler){
		Map<String, String> strParams = new HashMap<String, String>();
		strParams.put("userId", userId);

		DataRequest.instance().request(App.url.GET_CAMPAIGN_ITEM,
				strParams, null, null, HttpRequest.POST,
				new IRequestListener() {

					@Override
					public void notify(Object object) {
						handler.sendMessage(handler.obtainMessage(
								App.function.GET_CAMPAIGN_ITEM, object));
					}
				}, new CampaignItemInfosHandler());
	}

}
