/*
 * Runs one HTTP call and reports the outcome through a JSON handler and a listener. run calls
 * doRequest, which picks doGet or doPost by the action code, and both of these end in doPost.
 * doPost builds a multipart body from string fields, image files and in-memory bitmaps, then posts
 * it. A non-null body string is parsed into the handler; a null result from any failure instead
 * sets error code -1 and a message. The listener gets the same handler either way.
 */
package com.elterel.user.http;

import android.graphics.Bitmap;
import android.util.Log;

import com.elterel.user.json.JsonHandler;
import com.elterel.user.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Http请求
 * 
 */
public class HttpRequest implements Runnable {
	/** GET请求 **/
	public final static int GET = 0;
	/** POST请求 **/
	public final static int POST = 1;
	/** 请求方式 **/
	private int mAction = POST;
	/** 请求地址 **/
	private String url;
	/** 请求参数-非文件 **/
	private Map<String, String> strParams;
	/** 请求参数-文件 **/
	private Map<String, String> fileParams;
	/** 请求参数-Bitmap图片 **/
	private Map<String, Object> bitmapParams;
	/** 请求回调 **/
	private IRequestListener mIRequestListener;

	/**
	 * This object receives either the parsed response or the error code, and is then handed to the
	 * listener.
	 */
	private JsonHandler mHandler;
	
	private FileUtil fileUtil = new FileUtil();
	
	public HttpRequest(int action, String url, Map<String, String> strParams, Map<String, String> fileParams, Map<String, Object> bitmapParams,IRequestListener iRequestListener, JsonHandler handler) {
		this.mAction = action;
		this.url = url;
		this.strParams = strParams;
		this.fileParams = fileParams;
		this.bitmapParams = bitmapParams;
		mIRequestListener = iRequestListener;
		mHandler = handler;
	}

	public void run() {
		Object result = doRequest();
		
		Log.d("tag", "Response Result："+result);
		
		// result is null when the action code is neither GET nor POST, when building the body
		// fails, when the call throws, or when the status is not 200.
		if (null != result) {
			mHandler.parseJson((String) result);
			mIRequestListener.notify(mHandler);
		} else {
			mHandler.setErrorCode(-1);
			mHandler.setErrorInfo("网络请求失败...");
			mIRequestListener.notify(mHandler);
		}
	}

	private Object doRequest() {
		Object object = null;
        try {
            switch (mAction) {
		        case GET:
		            object = doGet();
		            break;
		        case POST:
		            object = doPost();
		            break;
		        default:
		            break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return object;
	}

	/**
	 * GET is also sent as a multipart POST, so both action codes produce the same request.
	 */
	private String doGet() {
		return doPost();
	}

	@SuppressWarnings("deprecation")
	private String doPost() {
		String result = null;
		
		HttpPost request = new HttpPost(url);
		
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE); 
		
		if (null != strParams && strParams.size() > 0) {
			for (String key : strParams.keySet()) {
				try {
					// A field that fails to encode aborts the whole request with null, rather than
					// sending the request without that field.
					StringBody paramString = new StringBody(strParams.get(key),Charset.forName("UTF-8"));
					reqEntity.addPart(key, paramString);
				} catch (Exception e) {
					return null;
				}
			}
		}
		
		if (null != fileParams && fileParams.size() > 0) {
			for (String key : fileParams.keySet()) {
				try {
					File file = new File(fileParams.get(key));
					// Only keys starting with "pic" whose path exists are attached, and other
					// entries are skipped silently. The file is loaded through getimage and
					// re-encoded as JPEG at quality 100, then sent under the file's own name.
					if (file.exists() && key.startsWith("pic")) {
						Bitmap bitmap = fileUtil.getimage(fileParams.get(key));
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						reqEntity.addPart(key, new ByteArrayBody(bos.toByteArray(), file.getName()));
					}
				} catch (Exception e) {
					return null;
				}
			}
		}
		if (null != bitmapParams && bitmapParams.size() > 0) {
			for (String key : bitmapParams.keySet()) {
				try {
					// In-memory images follow the same "pic" prefix rule. They pass through
					// compressImage and are sent with the map key as the file name.
					if (key.startsWith("pic")) {
						Bitmap bitmap = (Bitmap) bitmapParams.get(key);
						bitmap = fileUtil.compressImage(bitmap);
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						reqEntity.addPart(key, new ByteArrayBody(bos.toByteArray(), key));
					}
				} catch (Exception e) {
					return null;
				}
			}
		}
		
		HttpClient httpClient = new DefaultHttpClient(); 
		try { 
			
			request.setEntity(reqEntity);
			HttpResponse httpResponse = httpClient.execute(request);
			// Only status 200 yields a body. Any other status leaves result null, which run
			// reports as a failure.
			if (httpResponse.getStatusLine().getStatusCode() == 200) { 
				result = EntityUtils.toString(httpResponse.getEntity());
			}
			
		} catch (Exception e) {
		} finally {
			// The client's connections are closed once the reply is read, whatever came back.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

}
