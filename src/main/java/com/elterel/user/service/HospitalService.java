/*
 * Issues hospital POST requests through the shared DataRequest singleton: the nearby list, a
 * single hospital's details and a combined hospital-and-doctor keyword search. Each request relays
 * its reply to the caller's Handler under its own App.function code. Hospital pictures and banners
 * are displayed straight into ImageViews by the shared ImageLoader.
 */
package com.elterel.user.service;

import com.elterel.user.constant.App;
import android.os.Handler;
import android.widget.ImageView;

import com.elterel.user.activity.R;
import com.elterel.user.http.DataRequest;
import com.elterel.user.http.HttpRequest;
import com.elterel.user.http.IRequestListener;
import com.elterel.user.json.HosDocInfosResHandler;
import com.elterel.user.json.HospitalInfoResHandler;
import com.elterel.user.json.HospitalInfosResHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 描述：医院相关业务逻辑接口类。
 */
public class HospitalService {

	/**
	 * 
	 * 描述：获取医院界面中的图片
	 * @param url
	 * @param iv
	 */
	public void getHospitalPic(String url, ImageView iv) {
		// Hospital pictures are cached in memory and on disk, with the hospital placeholder shown
		// while loading, for an empty URL and on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.bg_hospital_default)
				.showImageForEmptyUri(R.drawable.bg_hospital_default)
				.showImageOnFail(R.drawable.bg_hospital_default)
				.build();
		ImageLoader.getInstance().displayImage(url, iv, options);
	}
	
	/**
	 * 
	 * 描述：获取医院横幅图片
	 * @param url
	 * @param iv
	 */
	public void getHospitalBanner(String url, ImageView iv) {
		// No options are passed, so the banner uses the ImageLoader's configured defaults and none
		// of the hospital placeholders set in getHospitalPic.
		ImageLoader.getInstance().displayImage(url, iv);
	}

	/**
	 * 
	 * 描述：获取附近医院的信息列表，Tab页之一。
	 * @param userCityId
	 * @param userCityName
	 * @param userLatitude
	 * @param userLongitude 
	 * @param currentPage
	 * @param keyWord 
	 * @param handler
	 */
	public void getNearbyHospitals(String userCityId, String userCityName, String userLatitude, String userLongitude, int currentPage, String keyWord, final Handler handler) {
		String url = App.url.NEARBY_HOSPITAL;
		Map<String, String> strParams = new HashMap<String, String>();
		strParams.put("cityId", userCityId);
		strParams.put("cityName", userCityName);
		// Coordinates arrive and are sent as strings, so any number formatting is up to the
		// caller; keyWord is sent under the key name, next to the paging fields.
		strParams.put("latitude", userLatitude);
		strParams.put("longitude", userLongitude);
		strParams.put("currentPage", currentPage + "");
		strParams.put("name", keyWord);
		strParams.put("pageSize", String.valueOf(App.screen.PAGE_SIZE));
		DataRequest.instance().request(url, strParams, null, null, HttpRequest.POST, new IRequestListener() {
			@Override
			public void notify(Object obj) {
				handler.sendMessage(handler.obtainMessage(App.function.GET_NEARBY_HOSPITAL, obj));
			}
		}, new HospitalInfosResHandler());
	}
	
	/**
	 * 描述：查询医院详情
	 * @param hospitalId
	 * @param handler
	 */
	public void getHospitalInfo(String hospitalId, final Handler handler) {
		String url = App.url.GET_HOSPITAL_INFO;
		Map<String, String> strParams = new HashMap<String, String>();
		// Only the id is sent, and the reply is paired with the single-item
		// HospitalInfoResHandler, not the HospitalInfosResHandler used for lists.
		strParams.put("id", hospitalId);
		DataRequest.instance().request(url, strParams, null, null, HttpRequest.POST, new IRequestListener() {
			@Override
			public void notify(Object obj) {
				handler.sendMessage(handler.obtainMessage(App.function.GET_HOSPITAL_INFO, obj));
			}
		}, new HospitalInfoResHandler());
	}
	
	/**
	 * 描述：根据关键词查询相关的医院和医生
	 * @param text
	 * @param city
	 * @param handler
	 */
	public void getHosOrDoc(String text, String city,final Handler handler) {
		String url = App.url.SEARCH_HOS_DOC;
		Map<String, String> strParams = new HashMap<String, String>();
		// The search is unpaged: only the keyword and city name are sent, paired with
		// HosDocInfosResHandler and posted under SEARCH_HOS_DOC.
		strParams.put("keyStr", text);
		strParams.put("cityName", city);
		
		DataRequest.instance().request(url, strParams, null, null, HttpRequest.POST, new IRequestListener() {
			@Override
			public void notify(Object obj) {
				handler.sendMessage(handler.obtainMessage(App.function.SEARCH_HOS_DOC, obj));
			}
		}, new HosDocInfosResHandler());
	}
}
