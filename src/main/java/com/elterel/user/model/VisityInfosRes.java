package com.elterel.user.model;

import java.io.Serializable;
import java.util.List;

public class VisityInfosRes implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private Object object;
	private Paging paging;
	private Object resultMap;
	private String resultCode;
	private String resultMassage;
	private List<VisityInfo> objectList;
	
	public Object getObject() {
		return object;
	}
	public void setObject(Object object) {
		this.object = object;
	}
	public Paging getPaging() {
		return paging;
	}
	public void setPaging(Paging paging) {
		this.paging = paging;
	}
	public Object getResultMap() {
		return resultMap;
	}
	public void setResultMap(Object resultMap) {
		this.resultMap = resultMap;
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
	public List<VisityInfo> getObjectList() {
		return objectList;
	}
	public void setObjectList(List<VisityInfo> objectList) {
		this.objectList = objectList;
	}
	@Override
	public String toString() {
		return "VisityInfosRes [object=" + object + ", objectList=" + objectList
				+ ", paging=" + paging + ", resultCode=" + resultCode
				+ ", resultMap=" + resultMap + ", resultMassage=" + resultMassage
				+ "]";
	}
	
}
