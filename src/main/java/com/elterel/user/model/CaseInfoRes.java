/*
 * Serializable response envelope for a single CaseInfo record. An untyped list slot, paging, a
 * result code, a result map and a message sit beside it, and toString prints all six fields for
 * logging.
 */
package com.elterel.user.model;

import java.io.Serializable;

public class CaseInfoRes implements Serializable {

	private static final long serialVersionUID = 1L;

    /**
     * Typed as CaseInfo, so the single-record payload binds to that class.
     */
    private CaseInfo object;

    /**
     * Declared as Object, so no element type is bound and readers must cast.
     */
    private Object objectList;

    private Paging paging;

    private String resultCode;

    private Object resultMap;

    private String resultMassage;

    public CaseInfo getObject() {
        return object;
    }

    public void setObject(CaseInfo object) {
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

	/**
	 * Concatenation prints each field through its own toString, and a null field appears as the
	 * word null.
	 */
	@Override
	public String toString() {
		return "CaseInfoRes [object=" + object + ", objectList=" + objectList
				+ ", paging=" + paging + ", resultCode=" + resultCode
				+ ", resultMap=" + resultMap + ", resultMassage="
				+ resultMassage + "]";
	}
    
    
}
