package com.elterel.user.model;

import java.io.Serializable;
import java.util.List;

public class ScheduleInfosRes implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private Object object;
	private Paging paging;
	private ResultMap resultMap;
	private String resultCode;
	private String resultMassage;
	private List<ScheduleInfo> objectList;
	
	public Object getObject() {
		return object;
	}
	public void setObject(Object object) {
		this.object = object;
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
	public String getResultMassage() {
		return resultMassage;
	}
	public void setResultMassage(String resultMassage) {
		this.resultMassage = resultMassage;
	}
	public List<ScheduleInfo> getObjectList() {
		return objectList;
	}
	public void setObjectList(List<ScheduleInfo> objectList) {
		this.objectList = objectList;
	}
	public ResultMap getResultMap() {
		return resultMap;
	}
	public void setResultMap(ResultMap resultMap) {
		this.resultMap = resultMap;
	}
	public class ResultMap implements Serializable{
		private static final long serialVersionUID = 1L;
		
		List<AppointmentInfo> appointList;

		public List<AppointmentInfo> getAppointList() {
			return appointList;
		}

		public void setAppointList(List<AppointmentInfo> appointList) {
			this.appointList = appointList;
		}
		
	}
}
