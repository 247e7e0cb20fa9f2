package com.elterel.user.model;

import java.io.Serializable;

public class VisityInfoRes implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private VisityInfo object;
	private Object objectList;
	private Paging paging;
	private String resultCode;
	private Object resultMap;
	private String resultMassage;
	public VisityInfo getObject() {
		return object;
	}
	public void setObject(VisityInfo object) {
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
		return "VisityInfoRes [object=" + object + ", objectList=" + objectList
				+ ", paging=" + paging + ", resultCode=" + resultCode
				+ ", resultMap=" + resultMap + ", resultMassage=" + resultMassage
				+ "]";
	}
	
	
}
