/*
 * An envelope shared by replies whose payload has no class of its own; all three properties are
 * set through plain setters.
 */
package com.elterel.user.model;

import java.io.Serializable;

/**
 * Common reply envelope. resultMap stays untyped: fastjson gives a JSONObject that the caller
 * casts to read its keys.
 */
public class BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resultCode;
	private String resultMassage;
	/**
	 * A null resultMap casts without error but throws on the first key read, so check it before
	 * reading keys.
	 */
	private Object resultMap;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMassage() {
		return resultMassage;
	}

	public void setResultMassage(String resultMassage) {
		this.resultMassage = resultMassage;
	}

	public Object getResultMap() {
		return resultMap;
	}

	public void setResultMap(Object resultMap) {
		this.resultMap = resultMap;
	}
}
