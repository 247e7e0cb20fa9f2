/*
 * Issues doctor-related POST requests through the shared DataRequest singleton: recent-contact
 * lists, hospital or recommendation lists, a doctor's details, a friend request, the friend-doctor
 * list and a monthly schedule. Each method fills a string parameter map and attaches the response
 * handler class that matches the expected reply. It then relays the reply to the caller's Handler
 * as a Message tagged with an App.function code. Doctor avatars are loaded into a CircularImage
 * through ImageLoader with both memory and disk caching.
 */
package com.elterel.user.service;

import android.content.Context;
import android.os.Handler;

import com.elterel.user.activity.R;
import com.elterel.user.constant.App;
import com.elterel.user.http.DataRequest;
import com.elterel.user.http.HttpRequest;
import com.elterel.user.http.IRequestListener;
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.json.DoctorInfoResHandler;
import com.elterel.user.json.DoctorInfosResHandler;
import com.elterel.user.json.ScheduleInfosResHandler;
import com.elterel.user.view.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 描述：专业医生页业务逻辑接口类。
 */
public class DoctorService {
	
	/**
	 * 
	 * 描述：获取专业医生页中的图片
	 * @param url
	 * @param iv
	 */
	public void getDoctorHead(String url, CircularImage iv) {
		// Unlike consultation pictures, avatars are also cached on disk, so a head seen once can
		// reappear without a new download; the default head icon stands in while loading, for an
		// empty URL and on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.icon_head_default)
				.showImageForEmptyUri(R.drawable.icon_head_default)
				.showImageOnFail(R.drawable.icon_head_default)
				.build();
		ImageLoader.getInstance().displayImage(url, iv, options);
	}
	
	
	/**
	 * 
	 * 描述：获取最近联系的医生列表，Tab页之一。
	 * @param cxt
	 * @param myTels 
	 * @param currentPage 
	 * @param handler
	 */
	public void getDoctorsByFriends(Context cxt, String myTels, int currentPage, final Handler handler) {
		String url = App.url.GET_DOCTORS_BY_FRIEND;
		Map<String, String> strParams = new HashMap<String, String>();
		// myTels is sent as one text value under tels; it is not split or checked here.
		strParams.put("tels", myTels);
		strParams.put("currentPage", String.valueOf(currentPage));
		strParams.put("pageSize", String.valueOf(App.screen.PAGE_SIZE));
		
		DataRequest.instance().request(url, strParams, null, null, HttpRequest.POST, new IRequestListener() {
			@Override
			public void notify(Object obj) {
				handler.sendMessage(handler.obtainMessage(App.function.GET_DOCTORS_BY_FRIEND, obj));
			}
		}, new DoctorInfosResHandler());
	}

	/**
	 * 
	 * 描述：依据不同的查询条件查询所在医院及专业医生列表信息。
	 * @param doctorHospitalId 医院的id
	 * @param keyStr 
	 * @param currentPage 
	 * @param cityId 
	 * @param cityName 
	 * @param handler
	 */
	public void getDoctorsByHospitalOrRecommend(String doctorHospitalId, String keyStr, int currentPage, String cityId, String cityName, final Handler handler) {
		String url = App.url.GET_DOCTOR_BY_HOSPITAL_OR_RECOMMEND;
		Map<String, String> strParams = new HashMap<String, String>();
		// All six filters are put in the map on every call, whether null or not, so hospital id,
		// keyword and city can be combined however the caller chooses.
		strParams.put("doctorHospitalId", doctorHospitalId);
		strParams.put("keyStr", keyStr);
		strParams.put("currentPage", String.valueOf(currentPage));
		strParams.put("pageSize", String.valueOf(App.screen.PAGE_SIZE));
		strParams.put("cityId", cityId);
		strParams.put("cityName", cityName);
		
		DataRequest.instance().request(url, strParams, null, null, HttpRequest.POST, new IRequestListener() {
			@Override
			public void notify(Object obj) {
				// Uses the same DoctorInfosResHandler as the friend-based list, so both tabs get
				// the same list type but under different what codes.
				handler.sendMessage(handler.obtainMessage(App.function.GET_DOCTORS_BY_HOSPITAL_OR_RECOMMEND, obj));
			}
		}, new DoctorInfosResHandler());
		
	}
	
	/**
	 * 描述：获取医生详情
	 * @param doctorId
	 * @param cxt
	 * @param handler
	 */
	public void getDoctorInfo(String doctorId, Context cxt, final Handler handler) {
		String url = App.url.GET_DOCTOR_INFO;
		Map<String, String> strParams = new HashMap<String, String>();
		strParams.put("id", doctorId);
		// The patient id is read from stored user info through the Context instead of being passed
		// in; if getUserInfo(cxt) returns null, getCode() throws and no request is sent.
		strParams.put("patientId", App.Info.getUserInfo(cxt).getCode());
		DataRequest.instance().request(url, strParams, null, null, HttpRequest.POST, new IRequestListener() {
			@Override
			public void notify(Object obj) {
				handler.sendMessage(handler.obtainMessage(App.function.GET_DOCTOR_INFO, obj));
			}
		}, new DoctorInfoResHandler());
	}
	
	/**
	 * 描述：添加好友
	 * @param doctorId：加好友的id
	 * @param patientId：自己的id
	 * @param fromFriendName：自己的姓名
	 * @param checkText:验证信息
	 * @param handler
	 */
	public void addDoctorFriend(String doctorId, String patientId, String fromFriendName, String checkText, final Handler handler) {
		String url = App.url.ADD_DOCTOR_FRIEND;
		Map<String, String> strParams = new HashMap<String, String>();
		// Concatenating with "" turns a null id into the text "null" rather than a null map value;
		// fromFriendName and checkText are put as given.
		strParams.put("doctorId", doctorId + "");
		strParams.put("patientId", patientId + "");
		strParams.put("fromFriendName", fromFriendName);
		strParams.put("checkText", checkText);
		DataRequest.instance().request(url, strParams, null, null, HttpRequest.POST, new IRequestListener() {
			@Override
			public void notify(Object obj) {
				handler.sendMessage(handler.obtainMessage(App.function.ADD_DOCTOR_FRIEND, obj));
			}
		}, new BaseResultHandler());
	}
	
	/**
	 * Requests the patient's friend doctors in one unpaged call, paired with the same
	 * DoctorInfosResHandler as the paged lists and posted under GET_FRIEND_DOCTORS.
	 */
	public void getFriendDoctors(Context cxt, String patientId, final Handler handler) {
		String url = App.url.GET_FRIEND_DOCTORS;
		Map<String, String> strParams = new HashMap<String, String>();
		strParams.put("patientId", patientId);
		DataRequest.instance().request(url, strParams, null, null, HttpRequest.POST, new IRequestListener() {
			@Override
			public void notify(Object obj) {
				handler.sendMessage(handler.obtainMessage(App.function.GET_FRIEND_DOCTORS, obj));
			}
		}, new DoctorInfosResHandler());
		
	}
	
	
	/**
	 * Requests the schedule for doctorId in the given month, passed as text whose format is left
	 * to the caller; the reply is posted under GET_DOCTOR_SCHEDULE, not a calendar code, so the
	 * Handler must check for that what value.
	 */
	public void getDoctorKCalendar(String doctorId, String patientId, String month, final Handler handler) {
		String url = App.url.GET_DOCTOR_CALENDAR;
		Map<String, String> strParams = new HashMap<String, String>();
		strParams.put("doctorId", doctorId);
		strParams.put("patientId", patientId);
		strParams.put("month", month);
		DataRequest.instance().request(url, strParams, null, null, HttpRequest.POST, new IRequestListener() {
			@Override
			public void notify(Object obj) {
				handler.sendMessage(handler.obtainMessage(App.function.GET_DOCTOR_SCHEDULE, obj));
			}
		}, new ScheduleInfosResHandler());
		
	}
}
