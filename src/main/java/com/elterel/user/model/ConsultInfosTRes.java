/*
 * Serializable response envelope whose list holds ConsultInfosT entries, each pairing a key with
 * its own ConsultInfo list. Records therefore arrive grouped rather than flat, alongside paging, a
 * result code and a message, with object and resultMap left untyped.
 */
package com.elterel.user.model;

import java.io.Serializable;
import java.util.List;

public class ConsultInfosTRes implements Serializable {

    private static final long serialVersionUID = 1L;

    private Object object;

    /**
     * Each element is one group, so reaching a single record takes two levels:
     * getObjectList().get(i).getValue().get(j).
     */
    private List<ConsultInfosT> objectList;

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

    public List<ConsultInfosT> getObjectList() {
        return objectList;
    }

    public void setObjectList(List<ConsultInfosT> objectList) {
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
	 * Prints under the label "ConsultInfosRes", and nested groups print through ConsultInfosT's
	 * own toString.
	 */
	@Override
	public String toString() {
		return "ConsultInfosRes [object=" + object + ", objectList="
				+ objectList + ", paging=" + paging + ", resultCode="
				+ resultCode + ", resultMap=" + resultMap + ", resultMassage="
				+ resultMassage + "]";
	}
    
    
}
