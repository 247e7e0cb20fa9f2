/*
 * Returns the doctors of one hospital: the result code and message sit at the top level. The page
 * of HosDocInfo records and its Paging sit inside the nested ResultMap. Callers must check
 * getResultMap for null before reading the records, since nothing sets it by default.
 */
package com.elterel.user.model;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:医院下设的所有医生
 * @FileName:HosDocInfosRes.java
 * @Package com.elterel.user.model
 *
 */
public class HosDocInfosRes implements Serializable {

	private static final long serialVersionUID = 1L;
	private String resultCode;
	private ResultMap resultMap;
	private String resultMassage;

	public HosDocInfosRes() {
	}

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
	 * An inner class tied to an enclosing HosDocInfosRes; records and paging are both null until
	 * they are set.
	 */
	public class ResultMap implements Serializable {
		private static final long serialVersionUID = 1L;
		private Paging paging;
		private List<HosDocInfo> records;

		public Paging getPaging() {
			return paging;
		}

		public void setPaging(Paging paging) {
			this.paging = paging;
		}

		public List<HosDocInfo> getRecords() {
			return records;
		}

		public void setRecords(List<HosDocInfo> records) {
			this.records = records;
		}

	}
	
}
