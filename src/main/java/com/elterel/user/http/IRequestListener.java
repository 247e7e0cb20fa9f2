/*
 * HttpRequest.run calls this with the JSON handler after parsing it or setting its error fields.
 */
package com.elterel.user.http;

/**
 * 网络请求回调接口
 * 
 */
public interface IRequestListener {
	public void notify(Object object);
}
