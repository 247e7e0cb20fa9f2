/*
 * Carries one HospitalInfo response with paging, a result code, an untyped result map and a
 * message, each set and read back unchanged. Unlike the other wrappers in this package, its
 * message accessors are getResultMessage and setResultMessage. It has no toString override, so
 * Object's default is used.
 */
package com.elterel.user.model;

import java.io.Serializable;

public class HospitalInfoRes implements Serializable {
	private static final long serialVersionUID = 1L;

	private HospitalInfo object;
	private Paging paging;
	private String resultCode;
	private Object resultMap;
	private String resultMessage;

	public HospitalInfo getObject() {
		return object;
	}

	public void setObject(HospitalInfo object) {
		this.object = object;
	}

	public Paging getPaging() {
		return paging;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public Object getResultMap() {
		return resultMap;
	}

	public void setResultMap(Object resultMap) {
		this.resultMap = resultMap;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

}
