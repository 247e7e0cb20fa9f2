/*
 * Carries a list of HospitalInfo with paging, a result code, untyped object and result map slots,
 * and a message. All accessors store and return references as given. The implicit no-argument
 * constructor leaves every field null.
 */
package com.elterel.user.model;

import java.io.Serializable;
import java.util.List;

public class HospitalInfosRes implements Serializable {
	private static final long serialVersionUID = 1L;
	private Object object;
	/**
	 * A typed list of HospitalInfo; the getter returns the stored list itself, not a copy.
	 */
	private List<HospitalInfo> objectList;
	private Paging paging;
	private String resultCode;
	private Object resultMap;
	private String resultMassage;

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public List<HospitalInfo> getObjectList() {
		return objectList;
	}

	public void setObjectList(List<HospitalInfo> objectList) {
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

	public Object getResultMap() {
		return resultMap;
	}

	public void setResultMap(Object resultMap) {
		this.resultMap = resultMap;
	}

	public String getResultMassage() {
		return resultMassage;
	}

	public void setResultMassage(String resultMassage) {
		this.resultMassage = resultMassage;
	}

	@Override
	public String toString() {
		// Builds a one-line dump in which each HospitalInfo in the list prints through its own
		// toString, after the fixed label given in the string.
		return "NearbyHospital [object=" + object + ", objectList=" + objectList + ", paging=" + paging
				+ ", resultCode=" + resultCode + ", resultMap=" + resultMap + ", resultMassage=" + resultMassage + "]";
	}

}
