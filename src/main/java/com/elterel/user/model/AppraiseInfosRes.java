/*
 * Serializable response envelope carrying a list of AppraiseInfo records with paging, a result
 * code and a message. The single-object slot and the result map stay as untyped Object values.
 */
package com.elterel.user.model;

import java.io.Serializable;
import java.util.List;

public class AppraiseInfosRes implements Serializable{

	private static final long serialVersionUID = 1L;

    private Object object;

    /**
     * The only typed payload, and it stays null until it is set or bound.
     */
    private List<AppraiseInfo> objectList;

    private Paging paging;

    private String resultCode;

    /**
     * Declared as Object, so any structure can be stored and readers must inspect it before use.
     */
    private Object resultMap;

    private String resultMassage;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public List<AppraiseInfo> getObjectList() {
        return objectList;
    }

    public void setObjectList(List<AppraiseInfo> objectList) {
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
    
}
