/*
 * Lazily created singleton that bundles each call's URL, parameter maps, method code, listener and
 * JSON handler into an HttpRequest. It hands that request to the thread pool, so the request and
 * its callback do not run on the caller's thread.
 */
package com.elterel.user.http;

import com.elterel.user.json.JsonHandler;

import java.util.Map;

/**
 * 发送请求到线程池
 * 
 */
public class DataRequest {
	private static DataRequest sDataRequest = null;

	public static DataRequest instance() {
		if (sDataRequest == null) {
			sDataRequest = new DataRequest();
		}
		return sDataRequest;
	}
	
	public void request(String url, Map<String, String> strParams, Map<String, String> fileParams,Map<String,Object> bitmapParams,int action, IRequestListener callBack, JsonHandler jsonHandler) {
		HttpRequest requestItem = new HttpRequest(action, url, strParams, fileParams, bitmapParams, callBack, jsonHandler);
		ThreadPoolFactory.execute(requestItem);
	}
}
