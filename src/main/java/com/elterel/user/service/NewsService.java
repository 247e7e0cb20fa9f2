/*
 * Fetches paged message lists through the shared DataRequest singleton: the patient's own
 * messages, the patient's doctor information and system notices. All three are paired with
 * NewsInfosResHandler and told apart only by the App.function code on the Message sent to the
 * caller's Handler. System-notice pictures are shown with the app logo as their placeholder.
 */
package com.elterel.user.service;

import com.elterel.user.constant.App;
import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.elterel.user.activity.R;
import com.elterel.user.http.DataRequest;
import com.elterel.user.http.HttpRequest;
import com.elterel.user.http.IRequestListener;
import com.elterel.user.json.NewsInfosResHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 描述：消息模块业务逻辑接口类。
 */
public class NewsService {

	/**
	 * 
	 * 描述：根据分页查询用户消息列表信息
	 * @param cxt
	 * @param patientId
	 * @param currentPage
	 * @param handler
	 */
	public void getMyNews(Context cxt, String patientId, int currentPage, final Handler handler) {
		String url = App.url.GET_MY_NEWS;
		Map<String, String> strParams = new HashMap<String, String>();
		strParams.put("patientId", patientId);
		strParams.put("currentPage", String.valueOf(currentPage));
		// Only the page number changes between calls, since the size is fixed by
		// App.screen.PAGE_SIZE, so a caller loads more by increasing currentPage.
		strParams.put("pageSize", String.valueOf(App.screen.PAGE_SIZE));
		DataRequest.instance().request(url, strParams, null, null, HttpRequest.POST, new IRequestListener() {
			@Override
			public void notify(Object obj) {
				handler.sendMessage(handler.obtainMessage(App.function.GET_MY_NEWS, obj));
			}
		}, new NewsInfosResHandler());
	}
	
	/**
	 * 描述：根据分页查询用户医生信息列表信息
	 * @param cxt
	 * @param patientId
	 * @param currentPage
	 * @param handler
	 */
	public void getMyInformation(Context cxt, String patientId, int currentPage, final Handler handler) {
		String url = App.url.GET_MY_INFORMATION;
		Map<String, String> strParams = new HashMap<String, String>();
		strParams.put("patientId", patientId);
		strParams.put("currentPage", String.valueOf(currentPage));
		strParams.put("pageSize", String.valueOf(App.screen.PAGE_SIZE));
		DataRequest.instance().request(url, strParams, null, null, HttpRequest.POST, new IRequestListener() {
			@Override
			public void notify(Object obj) {
				// Same request shape and result handler as getMyNews but with a different URL and
				// what code, so a shared Handler must switch on GET_MY_INFORMATION to tell the two
				// lists apart.
				handler.sendMessage(handler.obtainMessage(App.function.GET_MY_INFORMATION, obj));
			}
		}, new NewsInfosResHandler());
	}
	
	/**
	 * 
	 * 描述：根据分页查询系统信息列表信息
	 * @param currentPage
	 * @param handler
	 */
	public void getSysInformation(int currentPage, final Handler handler) {
		String url = App.url.GET_SYS_INFORMATION;
		Map<String, String> strParams = new HashMap<String, String>();
		// No patient id is sent: the system list is requested by page alone.
		strParams.put("currentPage", String.valueOf(currentPage));
		strParams.put("pageSize", String.valueOf(App.screen.PAGE_SIZE));
		DataRequest.instance().request(url, strParams, null, null, HttpRequest.POST, new IRequestListener() {
			@Override
			public void notify(Object obj) {
				handler.sendMessage(handler.obtainMessage(App.function.GET_SYS_INFORMATION, obj));
			}
		}, new NewsInfosResHandler());		
	}
	
	/**
	 * 描述：获取系统消息中的图片
	 * @param url
	 * @param iv
	 */
	public void getSysInformationPic(String url, ImageView iv) {
		// Cached in memory only, not on disk; the logo covers loading, an empty URL and failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.showImageOnLoading(R.drawable.ic_logo)
				.showImageForEmptyUri(R.drawable.ic_logo)
				.showImageOnFail(R.drawable.ic_logo)
				.build();
		ImageLoader.getInstance().displayImage(url, iv, options);
	}
}
