/*
 * Serializable response envelope for a single record, whose object slot is bound to
 * AppointmentInfo while the list slot stays untyped. Paging, a result code, a result map and a
 * message travel beside the payload, and toString prints all six for logging.
 */
package com.elterel.user.model;

import java.io.Serializable;

public class AppointmentInfoRes implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Typed as AppointmentInfo, so a deserializer builds that class for the single-record payload.
     */
    private AppointmentInfo object;

    /**
     * Declared as Object, so no element type is bound and callers must cast or inspect whatever is
     * stored.
     */
    private Object objectList;

    private Paging paging;

    private String resultCode;

    private Object resultMap;

    /**
     * The property name comes from this field's getter and setter pair, so renaming them changes
     * the JSON key it binds to.
     */
    private String resultMassage;

    public AppointmentInfo getObject() {
        return object;
    }

    public void setObject(AppointmentInfo object) {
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
	 * String concatenation prints each field through its own toString, and a null field appears as
	 * the word null.
	 */
	@Override
	public String toString() {
		return "AppointmentInfoRes [object=" + object + ", objectList="
				+ objectList + ", paging=" + paging + ", resultCode="
				+ resultCode + ", resultMap=" + resultMap + ", resultMassage="
				+ resultMassage + "]";
	}
	
	

}
