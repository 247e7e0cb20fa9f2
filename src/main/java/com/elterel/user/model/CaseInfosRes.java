/*
 * Serializable response whose case list and its paging sit inside a nested ResultMap rather than
 * at the top level. The top level holds only a result code, that map and a message, so callers
 * read records through getResultMap().getList().
 */
package com.elterel.user.model;

import java.io.Serializable;
import java.util.List;

public class CaseInfosRes implements Serializable {

	private static final long serialVersionUID = 1L;

    private String resultCode;

    private ResultMap resultMap;

    private String resultMassage;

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

    public String getResultMassage() {
        return resultMassage;
    }

    public void setResultMassage(String resultMassage) {
        this.resultMassage = resultMassage;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing CaseInfosRes. It declares no
     * serialVersionUID, so Java computes one from the class shape.
     */
    public class ResultMap implements Serializable {
        /**
         * Package-private fields, so outside the package they are reached only through the getters
         * and setters below.
         */
        List<CaseInfo> list;
        Paging page;

        public Paging getPage() {
            return page;
        }

        public void setPage(Paging page) {
            this.page = page;
        }

        public List<CaseInfo> getList() {
            return list;
        }

        public void setList(List<CaseInfo> list) {
            this.list = list;
        }
    }

    
}
