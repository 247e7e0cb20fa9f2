/*
 * Two String properties, id and cnName, each set and read through a plain getter and setter.
 */
package com.elterel.user.model;

import java.io.Serializable;

/**
 * A city.
 */
public class CityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String cnName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}
}
