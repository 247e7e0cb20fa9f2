/*
 * Wraps a single NewsInfo response: the item sits in object, with a result code, a message,
 * paging, and untyped list and map slots. Fields pass through setters and getters unchanged. The
 * explicit empty constructor leaves them all null.
 */
package com.elterel.user.model;

import java.io.Serializable;

public class NewsInfoRes implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Only object is typed; objectList and resultMap are Object and need casts by the caller.
	 */
	private NewsInfo object;
	private Object objectList;
	private Paging paging;
	private String resultCode;
	private Object resultMap;
	private String resultMassage;
	
    public NewsInfoRes() {
    }

	public NewsInfo getObject() {
		return object;
	}

	public void setObject(NewsInfo object) {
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
		// Prints the nested NewsInfo and Paging through their own toString, and null fields as
		// "null".
		return "NewsInfoRes [object=" + object + ", objectList=" + objectList + ", paging=" + paging + ", resultCode="
				+ resultCode + ", resultMap=" + resultMap + ", resultMassage=" + resultMassage + "]";
	}

}
