/*
 * A bean for one case record: the doctor's name, the record time as a Date, free text and an array
 * of image URLs.
 */
package com.elterel.user.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A medical case of the user.
 */
public class CaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String doctorName;
	private Date recordsTime;
	private String content;
	private String[] imageUrl;

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public Date getRecordsTime() {
		return recordsTime;
	}

	public void setRecordsTime(Date recordsTime) {
		this.recordsTime = recordsTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes a caller makes show up in this
	 * object; it is null when no images were set.
	 */
	public String[] getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String[] imageUrl) {
		this.imageUrl = imageUrl;
	}
}
