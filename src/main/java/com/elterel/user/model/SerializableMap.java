package com.elterel.user.model;

import java.io.Serializable;
import java.util.Map;

public class SerializableMap implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private Map<String, Object> rcHeadMap;
	private Map<String, Object> rcNameMap;
	
	public Map<String, Object> getRcHeadMap() {
		return rcHeadMap;
	}

	public void setRcHeadMap(Map<String, Object> rcHeadMap) {
		this.rcHeadMap = rcHeadMap;
	}

	public Map<String, Object> getRcNameMap() {
		return rcNameMap;
	}

	public void setRcNameMap(Map<String, Object> rcNameMap) {
		this.rcNameMap = rcNameMap;
	}
	
	
}
