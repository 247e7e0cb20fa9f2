/*
 * Holds a reply parser's outcome: each subclass decodes its body in parseJson, while the error
 * pair records a failed request.
 */
package com.elterel.user.json;

/**
 * Base of every reply parser. HttpRequest calls parseJson with the body of a 200 reply, or sets
 * the error code to -1 and the error text when the request failed. The error code stays 0 when
 * a body arrived.
 */
public abstract class JsonHandler {
	private int errorCode = 0;
	/**
	 * Stays null unless a failure sets it, so it is only meaningful when the code is -1.
	 */
	private String errorInfo;

	public abstract void parseJson(String result);

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
}
