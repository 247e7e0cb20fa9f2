/*
 * Wraps a response that carries many doctors: objectList is a typed list of DoctorInfo, and
 * resultMap is the nested ResultMap holding a list of AdvertInfo. The getters return the stored
 * list and map themselves, not copies, so changes made through them affect this object. All fields
 * start as null.
 */
package com.elterel.user.model;

import java.io.Serializable;
import java.util.List;

public class DoctorInfosRes implements Serializable {

	private static final long serialVersionUID = 1L;
	private Object object;
	private List<DoctorInfo> objectList;
	private Paging paging;
	private String resultCode;
	/**
	 * ResultMap is an inner class, so an instance needs an enclosing DoctorInfosRes, and
	 * serializing it also serializes that enclosing object.
	 */
	private ResultMap resultMap;
	private String resultMassage;

	public DoctorInfosRes() {

	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public List<DoctorInfo> getObjectList() {
		return objectList;
	}

	public void setObjectList(List<DoctorInfo> objectList) {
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

	public ResultMap getResultMap() {
		return resultMap;
	}

	public void setResultMap(ResultMap resultMap) {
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
		// The list prints through List.toString, which calls toString on each DoctorInfo in turn.
		return "DoctorInfoRes [object=" + object + ", objectList=" + objectList + ", paging=" + paging
				+ ", resultCode=" + resultCode + ", resultMap=" + resultMap + ", resultMassage=" + resultMassage + "]";
	}

	public class ResultMap implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<AdvertInfo> hosActivity;

		public List<AdvertInfo> getHosActivity() {
			return hosActivity;
		}

		public void setHosActivity(List<AdvertInfo> hosActivity) {
			this.hosActivity = hosActivity;
		}

	}
}
