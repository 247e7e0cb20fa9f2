/*
 * Builds the requests for the user's visit records and their evaluations: a paged list, one
 * visit's details, the evaluation of a visit, saving one, and asking about or muting the reminder
 * for visits not yet evaluated. Each method fills a fresh map through put and calls post with a
 * URL from App.url, a message code from App.function and a new reply parser. post sends a POST
 * through DataRequest with no files and delivers the received object to the caller's Handler under
 * that code. Calls return at once, and results come only as Handler messages.
 */
package com.elterel.user.service;

import android.content.Context;
import android.os.Handler;

import com.elterel.user.constant.App;
import com.elterel.user.http.DataRequest;
import com.elterel.user.http.HttpRequest;
import com.elterel.user.http.IRequestListener;
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.json.JsonHandler;
import com.elterel.user.json.ValIsEvaluatedInfoHandler;
import com.elterel.user.json.VisityEvaluationsInfoResHandler;
import com.elterel.user.json.VisityInfoResHandler;
import com.elterel.user.json.VisityInfosResHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 描述：就诊记录及评价业务逻辑接口类。
 */
public class VisityService {

	/**
	 * 描述：根据分页查询我的就诊记录
	 * @param cxt
	 * @param patientId
	 * @param currentPage
	 * @param handler
	 */
	public void getMyVisity(Context cxt, String patientId, int currentPage, final Handler handler) {
		Map<String, String> strParams = new HashMap<String, String>();
		put(strParams, "patientId", patientId);
		// currentPage goes as its decimal text, so 2 becomes "2". The page size is always
		// App.screen.PAGE_SIZE, so every page asked for has that size.
		put(strParams, "currentPage", String.valueOf(currentPage));
		put(strParams, "pageSize", String.valueOf(App.screen.PAGE_SIZE));
		post(App.url.GET_MY_VISITY, strParams, App.function.GET_MY_VISITY, handler, new VisityInfosResHandler());
	}

	/**
	 * 描述：保存就诊评价
	 * @param cxt
	 * @param visitId
	 * @param doctorId
	 * @param visitTime
	 * @param effectSatisfaction 1-4
	 * @param serviceSatisfaction 1-4
	 * @param evaluationRemark
	 * @param handler
	 */
	public void saveEvaluation(Context cxt, String visitId, String doctorId, String visitTime, String effectSatisfaction, String serviceSatisfaction, String evaluationRemark, final Handler handler) {
		Map<String, String> strParams = new HashMap<String, String>();
		put(strParams, "visitId", visitId);
		put(strParams, "doctorId", doctorId);
		put(strParams, "visitTime", visitTime);
		// The ratings go as the caller's strings; nothing here keeps them within 1-4.
		put(strParams, "effectSatisfaction", effectSatisfaction);
		put(strParams, "serviceSatisfaction", serviceSatisfaction);
		put(strParams, "evaluationRemark", evaluationRemark);
		// The patient id is taken from the stored user info for cxt rather than from a parameter.
		put(strParams, "patientId", App.Info.getUserInfo(cxt).getCode());
		post(App.url.SAVE_EVALUATON, strParams, App.function.SAVE_EVALUATON, handler, new BaseResultHandler());
	}

	/**
	 * 描述：不再提示未评价的就诊记录
	 * @param cxt
	 * @param patientId
	 * @param handler
	 */
	public void markEvaluated(Context cxt, String patientId, final Handler handler) {
		Map<String, String> strParams = new HashMap<String, String>();
		put(strParams, "patientId", patientId);
		post(App.url.MARK_EVALUATED, strParams, App.function.MARK_EVALUATED, handler, new BaseResultHandler());
	}

	/**
	 * 描述：查询是否还有未评价的就诊记录
	 * @param cxt
	 * @param patientId
	 * @param handler
	 */
	public void valIsEvaluated(Context cxt, String patientId, final Handler handler) {
		Map<String, String> strParams = new HashMap<String, String>();
		put(strParams, "patientId", patientId);
		post(App.url.VAL_IS_EVALUATED, strParams, App.function.VAL_IS_EVALUATED, handler, new ValIsEvaluatedInfoHandler());
	}

	/**
	 * 描述：获取就诊详细
	 * @param cxt
	 * @param id
	 * @param handler
	 */
	public void getVisityInfo(Context cxt, String id, final Handler handler) {
		Map<String, String> strParams = new HashMap<String, String>();
		put(strParams, "id", id);
		post(App.url.GET_VISITY_INFO, strParams, App.function.GET_VISITY_INFO, handler, new VisityInfoResHandler());
	}

	/**
	 * 描述：获取就诊评价
	 * @param cxt
	 * @param visitId
	 * @param handler
	 */
	public void getEvaluationByVisityId(Context cxt, String visitId, final Handler handler) {
		Map<String, String> strParams = new HashMap<String, String>();
		put(strParams, "visitId", visitId);
		post(App.url.GET_EVALUATION_BY_VISITY_ID, strParams, App.function.GET_EVALUATION_BY_VISITY_ID, handler, new VisityEvaluationsInfoResHandler());
	}

	// A null value would abandon the whole request, so it goes as "".
	private void put(Map<String, String> strParams, String key, String value) {
		strParams.put(key, value == null ? "" : value);
	}

	private void post(String url, Map<String, String> strParams, final int what, final Handler handler, JsonHandler jsonHandler) {
		// The file map argument is always null, so no request from this class uploads a file.
		// handler must not be null, since notify sends to it.
		DataRequest.instance().request(url, strParams, null, null, HttpRequest.POST, new IRequestListener() {
			@Override
			public void notify(Object obj) {
				handler.sendMessage(handler.obtainMessage(what, obj));
			}
		}, jsonHandler);
	}
}
