/*
 * Serializable response envelope for a list of AppointmentInfo records, with paging, a result code
 * and a message. The result map here is a typed inner Person carrying sex and age, while the
 * single-object slot stays untyped.
 */
package com.elterel.user.model;

import java.io.Serializable;
import java.util.List;

public class AppointmentInfosRes implements Serializable {


    private static final long serialVersionUID = 1L;

    private Object object;

    /**
     * Holds the list payload; it is null when no list was set or bound.
     */
    private List<AppointmentInfo> objectList;

    private Paging paging;

    private String resultCode;

    /**
     * Typed as the inner Person, so this slot binds to an object with sex and age fields.
     */
    private Person resultMap;

    private String resultMassage;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public List<AppointmentInfo> getObjectList() {
        return objectList;
    }

    public void setObjectList(List<AppointmentInfo> objectList) {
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

    public Person getResultMap() {
        return resultMap;
    }

    public void setResultMap(Person resultMap) {
        this.resultMap = resultMap;
    }

    public String getResultMassage() {
        return resultMassage;
    }

    public void setResultMassage(String resultMassage) {
        this.resultMassage = resultMassage;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing AppointmentInfosRes. It
     * declares no serialVersionUID, so Java computes one from the class shape.
     */
    public class Person implements Serializable {
        private String sex;
        /**
         * Kept as a string, so no numeric check or conversion happens here.
         */
        private String age;

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }
    }
}
