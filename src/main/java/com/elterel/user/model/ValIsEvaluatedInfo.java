package com.elterel.user.model;

import java.io.Serializable;

public class ValIsEvaluatedInfo implements Serializable{
	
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
	
	public class ResultMap implements Serializable{
		private static final long serialVersionUID = 1L;
		
		private boolean isNotEvaluated;

		public boolean getIsNotEvaluated() {
			return isNotEvaluated;
		}

		public void setIsNotEvaluated(boolean isNotEvaluated) {
			this.isNotEvaluated = isNotEvaluated;
		}
		
	}
	
}
