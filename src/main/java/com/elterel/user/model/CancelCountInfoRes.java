/*
 * Serializable response carrying a result code, a message and a nested ResultMap that holds a
 * cancel count. It has no object, list or paging slots, so the count is read through
 * getResultMap().getCancelCount().
 */
package com.elterel.user.model;

import java.io.Serializable;

public class CancelCountInfoRes implements Serializable {

    private static final long serialVersionUID = 1L;

    private String resultCode;

    private ResultMap resultMap;

    private String resultMessage;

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

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    /**
     * A non-static inner class, so an instance needs an enclosing CancelCountInfoRes.
     */
    public class ResultMap implements Serializable{
        private static final long serialVersionUID = 1L;
        /**
         * Stored as a string, so callers must parse it before any arithmetic.
         */
        private String cancelCount;

        public String getCancelCount() {
            return cancelCount;
        }

        public void setCancelCount(String cancelCount) {
            this.cancelCount = cancelCount;
        }
    }
}
