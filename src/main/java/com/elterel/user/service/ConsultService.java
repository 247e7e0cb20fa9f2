/*
 * Builds the consultation requests: each method packs its arguments into a string map, plus a map
 * of indexed picture entries when images are attached, and sends both to the shared DataRequest
 * singleton as a POST to a fixed App.url address. The listener given with each request posts the
 * returned object to the caller's Handler as a Message whose what is a per-operation App.function
 * code. One Handler can therefore serve several calls and tell the replies apart by that code.
 * Consultation pictures are shown through the shared ImageLoader with memory-only caching.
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
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.json.ConsultContectInfosResHandler;
import com.elterel.user.json.ConsultInfosResHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 描述：咨询详情页的业务逻辑接口类
 */
public class ConsultService {

	/**
	 * 
	 * 描述：获取咨询详情页中的图片
	 * @param url
	 * @param iv
	 */
	public void getConsultPic(String url, ImageView iv) {
		// The same placeholder covers loading, a null or empty URL and a failed load, so the view
		// is never blank while waiting; images are kept in memory but not written to disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.showImageOnLoading(R.drawable.bg_photo_default)
				.showImageForEmptyUri(R.drawable.bg_photo_default)
				.showImageOnFail(R.drawable.bg_photo_default)
				.build();
		ImageLoader.getInstance().displayImage(url, iv, options);
	}
	
	/**
	 * 
	 * 描述：获取所有的咨询详情
	 * @param cxt
	 * @param consultId
	 * @param currentPage
	 * @param handler
	 */
	public void getConsultContects(Context cxt, String consultId, int currentPage, final Handler handler) {
		String url = App.url.GET_CONSULT_CONTENT_INFO;
		Map<String, String> strParams = new HashMap<String, String>();
		// currentPage + "" gives the same text as String.valueOf, so page 2 is sent as "2"; the
		// page size comes from the shared App.screen.PAGE_SIZE, so every list request pages alike.
		strParams.put("currentPage", currentPage + "");
		strParams.put("pageSize", String.valueOf(App.screen.PAGE_SIZE));
		strParams.put("questionId", consultId);
		DataRequest.instance().request(url, strParams, null, null, HttpRequest.POST, new IRequestListener() {
			
			@Override
			public void notify(Object obj) {
				// The reply object is passed on unchanged as msg.obj, so the Handler must check
				// what == GET_CONSULT_CONTECT before casting it.
				handler.sendMessage(handler.obtainMessage(App.function.GET_CONSULT_CONTECT, obj));
			}
		}, new ConsultContectInfosResHandler());
	}
	
	/**
	 * 描述：根据分页查询患者的咨询列表
	 * @param cxt
	 * @param patientId
	 * @param currentPage
	 * @param handler
	 */
	public void getMyConsult(Context cxt, String patientId, int currentPage, final Handler handler) {
		String url = App.url.GET_MY_CONSULT;
		Map<String, String> strParams = new HashMap<String, String>();
		strParams.put("patientId", patientId);
		strParams.put("currentPage", String.valueOf(currentPage));
		strParams.put("pageSize", String.valueOf(App.screen.PAGE_SIZE));
		DataRequest.instance().request(url, strParams, null, null, HttpRequest.POST, new IRequestListener() {
			@Override
			public void notify(Object obj) {
				handler.sendMessage(handler.obtainMessage(App.function.GET_MY_CONSULT, obj));
			}
		}, new ConsultInfosResHandler());
	}
	
	/**
	 * 描述：提交咨询，附带图片
	 * @param cxt
	 * @param doctorId
	 * @param patientId
	 * @param question
	 * @param remark
	 * @param pics
	 * @param handler
	 */
	public void saveConsult(Context cxt, String doctorId, String patientId, String question, String remark, List<String> pics, final Handler handler) {
		String url = App.url.SAVE_CONSULT;
		Map<String, String> strParams = new HashMap<String, String>();
		strParams.put("doctorId", doctorId);
		strParams.put("patientId", patientId);
		strParams.put("question", question);
		strParams.put("remark", remark);
		
		// Each picture string is stored under pic_consult plus its list index, so [a, b] becomes
		// pic_consult0=a and pic_consult1=b; an empty list gives an empty map, and a null list
		// throws before any request is sent.
		Map<String, String> flParams = new HashMap<String, String>();
		for (int i = 0; i < pics.size(); i++) {
			String key = "pic_consult" + i;
			String value = pics.get(i);
			flParams.put(key, value);
		}
		// The picture map goes in the third argument, kept apart from the text fields, and the
		// reply is paired with BaseResultHandler rather than a list handler.
		DataRequest.instance().request(url, strParams, flParams, null, HttpRequest.POST, new IRequestListener() {
			@Override
			public void notify(Object obj) {
				handler.sendMessage(handler.obtainMessage(App.function.SAVE_CONSULT, obj));
			}
		}, new BaseResultHandler());
	}
	
	/**
	 * 描述：患者进行追加提问
	 * @param cxt
	 * @param questionId
	 * @param patientId
	 * @param q
	 * @param remark
	 * @param imageId
	 * @param soundId
	 * @param pics
	 * @param handler
	 */
	public void replyConsult(Context cxt,String questionId, String patientId, String q, String remark, String imageId, String soundId, List<String> pics, final Handler handler) {
		String url = App.url.CONSULT_REPLY;
		Map<String, String> strParams = new HashMap<String, String>();
		strParams.put("questionId", questionId);
		strParams.put("patientId", patientId);
		strParams.put("content", q);
		strParams.put("remark", remark);
		// imageId and soundId are sent as plain text fields next to the newly attached pictures,
		// which use the same indexed pic_consult keys as saveConsult.
		strParams.put("imageId", imageId);
		strParams.put("soundId", soundId);
		
		Map<String, String> flParams = new HashMap<String, String>();
		for (int i = 0; i < pics.size(); i++) {
			String key = "pic_consult" + i;
			String value = pics.get(i);
			flParams.put(key, value);
		}
		
		DataRequest.instance().request(url, strParams, flParams, null, HttpRequest.POST, new IRequestListener() {
			@Override
			public void notify(Object obj) {
				// Posted under CONSULT_REPLY rather than SAVE_CONSULT, so one Handler can serve
				// both first questions and follow-ups.
				handler.sendMessage(handler.obtainMessage(App.function.CONSULT_REPLY, obj));
			}
		}, new BaseResultHandler());
	}
}
