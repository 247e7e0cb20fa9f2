/*
 * Wraps a list response for NewsInfo: objectList carries the items, with paging, a result code, a
 * message, and untyped object and map slots. Accessors store and return references as given, so
 * the list a caller gets back is the one held here.
 */
package com.elterel.user.model;

import java.io.Serializable;
import java.util.List;

public class NewsInfosRes implements Serializable {
	private static final long serialVersionUID = 1L;
	private Object object;
	/**
	 * Null until set, so an empty page and a missing list can be told apart only by whether this
	 * list is empty or null.
	 */
	private List<NewsInfo> objectList;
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

	public List<NewsInfo> getObjectList() {
		return objectList;
	}

	public void setObjectList(List<NewsInfo> objectList) {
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
		// Lists each NewsInfo through List.toString, which calls each item's own toString.
		return "NewsInfosRes [object=" + object + ", objectList=" + objectList + ", paging=" + paging + ", resultCode="
				+ resultCode + ", resultMap=" + resultMap + ", resultMassage=" + resultMassage + "]";
	}

}
