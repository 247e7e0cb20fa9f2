/*
 * Wraps a single doctor response: the doctor sits in object, alongside a result code, a message,
 * optional paging, and list and map slots. Fields are filled only through setters and read back
 * unchanged. The no-argument constructor sets nothing, so every field starts as null.
 */
package com.elterel.user.model;

import java.io.Serializable;

public class DoctorInfoRes implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Typed as DoctorInfo, while objectList and resultMap stay untyped Object, so callers must
	 * cast those two.
	 */
	private DoctorInfo object;
	private Object objectList;
	private Paging paging;
	private String resultCode;
	private Object resultMap;
	private String resultMassage;
	
	public DoctorInfoRes() {

	}

	public DoctorInfo getObject() {
		return object;
	}

	public void setObject(DoctorInfo object) {
		this.object = object;
	}

	public Object getObjectList() {
		return objectList;
	}

	public void setObjectList(Object objectList) {
		this.objectList = objectList;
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

	@Override
	public String toString() {
		// Appends the nested DoctorInfo through its own toString, so its field list appears inside
		// this one.
		return "DoctorInfoRes [object=" + object + ", objectList=" + objectList + ", paging=" + paging
				+ ", resultCode=" + resultCode + ", resultMap=" + resultMap + ", resultMassage=" + resultMassage + "]";
	}

}
