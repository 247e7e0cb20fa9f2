/*
 * A bean for one consultation in a list. MyConsultAdapter shows doctorName, question and
 * createtime as text and passes doctorHeadPath to the doctor service's head loader.
 */
package com.elterel.user.model;

import java.io.Serializable;

/**
 * A question the user asked a doctor.
 */
public class ConsultInfo implements Serializable {

	/**
	 * Fixed so serialized copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String doctorName;
	private String doctorHeadPath;
	private String question;
	/**
	 * createtime is a String and is shown exactly as received, with no date formatting.
	 */
	private String createtime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorHeadPath() {
		return doctorHeadPath;
	}

	public void setDoctorHeadPath(String doctorHeadPath) {
		this.doctorHeadPath = doctorHeadPath;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
