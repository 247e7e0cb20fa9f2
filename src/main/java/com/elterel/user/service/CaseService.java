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
import com.elterel.user.json.CaseInfosResHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service -- Get Network Data
 * 
 */
public class CaseService {

	/**
	 * get picture from service by url, cached in memory only.
	 * 
	 * @param url
	 * @param ivpCaseOne
	 */
	public void getCasePic(String url, ImageView ivpCaseOne) {
		ImageLoader.getInstance().displayImage(url, ivpCaseOne,
				new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisk(false)
						.showImageOnLoading(R.drawable.bg_photo_default)
						.showImageForEmptyUri(R.drawable.bg_photo_default)
						.showImageOnFail(R.drawable.bg_photo_default).build());
	}

	
	/**
	 * 获取我的病例
	 * 
	 * @param userId
	 * @param pageNo
	 * @param handler
	 */
	public void getMyCase(String userId, int pageNo,final Handler handler) {
		Map<String, String> strParams = new HashMap<String, String>();
		strParams.put("patientId", userId);
		strParams.put("currentPage", String.valueOf(pageNo));
		strParams.put("pageSize", String.valueOf(App.screen.PAGE_SIZE));
		
		DataRequest.instance().request(App.url.GET_MY_CASE, strParams,
				null, null, HttpRequest.POST, new IRequestListener() {
					
					@Override
					public void notify(Object object) {
						handler.sendMessage(handler.obtainMessage(
								App.function.GET_MY_CASE, object));
					}
				}, new CaseInfosResHandler());
		
	}

	/**
	 * save case
	 * 
	 * @param context
	 * @param id
	 * @param visitId
	 * @param doctorId
	 * @param patientId
	 * @param imageId
	 * @param content
	 * @param recordsTime
	 * @param remark
	 * @param imagePathList
	 *            local paths of the pictures to upload
	 * @param handler
	 */
	public void saveCase(Context context, String id, String visitId,
			String doctorId, String patientId, String imageId, String content,
			String recordsTime, String remark, List<String> imagePathList,
			final Handler handler) {

		Map<String, String> strParams = new HashMap<String, String>();

		strParams.put("id", id + "");
		strParams.put("visitId", visitId);
		strParams.put("doctorId", doctorId);
		strParams.put("patientId", patientId);
		strParams.put("imageId", imageId);
		strParams.put("content", content);
		strParams.put("recordsTime", recordsTime);
		strParams.put("remark", remark);

		Map<String, String> fileParams = new HashMap<String, String>();
		for (int i = 0; i < imagePathList.size(); i++) {
			fileParams.put("pic_case" + i, imagePathList.get(i));
		}

		DataRequest.instance().request(App.url.SAVE_CASE, strParams,
				fileParams, null, HttpRequest.POST, new IRequestListener() {
					@Override
					public void notify(Object object) {
						handler.sendMessage(handler.obtainMessage(
								App.function.SAVE_CASE, object));
					}
				}, new BaseResultHandler());
	}
}
