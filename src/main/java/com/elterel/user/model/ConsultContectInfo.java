/*
 * A bean for one message in a consultation thread: its text, a systemTime string, a personType
 * string, and image paths with a type string.
 */
package com.elterel.user.model;

import java.io.Serializable;

/**
 * One message of a consultation.
 */
public class ConsultContectInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String systemTime;
	private String personType;
	private String[] contImagePath;
	/**
	 * contImagePathType is a single String for the whole array, not one per path.
	 */
	private String contImagePathType;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(String systemTime) {
		this.systemTime = systemTime;
	}

	public String getPersonType() {
		return personType;
	}

	public void setPersonType(String personType) {
		this.personType = personType;
	}

	/**
	 * Hands out the stored array itself, so a caller's edits change this message; it is null when
	 * no paths were set.
	 */
	public String[] getContImagePath() {
		return contImagePath;
	}

	public void setContImagePath(String[] contImagePath) {
		this.contImagePath = contImagePath;
	}

	public String getContImagePathType() {
		return contImagePathType;
	}

	public void setContImagePathType(String contImagePathType) {
		this.contImagePathType = contImagePathType;
	}
}
