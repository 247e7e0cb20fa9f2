/*
 * A typed reply wrapper. resultCode is a String, so test it with equals, and resultMap nests the
 * share template one level down.
 */
package com.elterel.user.model;

import java.io.Serializable;

/**
 * Reply with the app's share template under resultMap.patAppShare.
 */
public class AppShareInfoRes implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resultCode;
	private ResultMap resultMap;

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

	/**
	 * This class is not static, so each ResultMap is tied to an enclosing AppShareInfoRes instance
	 * and is serialized together with it.
	 */
	public class ResultMap implements Serializable {
		private static final long serialVersionUID = 1L;

		private AppShareInfo patAppShare;

		public AppShareInfo getPatAppShare() {
			return patAppShare;
		}

		public void setPatAppShare(AppShareInfo patAppShare) {
			this.patAppShare = patAppShare;
		}
	}
}
