/*
 * A bean for one booking, filled property by property through its setters. Alongside the booking's
 * own fields it carries the doctor's name, grade, hospital name and head path itself. All times
 * stay as Strings, kept exactly as given and never parsed here.
 */
package com.elterel.user.model;

import java.io.Serializable;

/**
 * An appointment of the user.
 */
public class AppointmentInfo implements Serializable {

	/**
	 * Fixed so serialized copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String doctorName;
	private String doctorGrade;
	private String doctorHosName;
	private String doctorHeadPath;
	/**
	 * userAppointTime and doctorAppointTime are separate Strings, and nothing here compares or
	 * orders them.
	 */
	private String userAppointTime;
	private String appointSection;
	private String content;
	private String attachRemark;
	/**
	 * visitState and appointState are ints, so a value never set reads as 0, not null, and 0
	 * cannot be told apart from a missing value.
	 */
	private int visitState;
	private int appointState;
	private String doctorAppointTime;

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

	public String getDoctorGrade() {
		return doctorGrade;
	}

	public void setDoctorGrade(String doctorGrade) {
		this.doctorGrade = doctorGrade;
	}

	public String getDoctorHosName() {
		return doctorHosName;
	}

	public void setDoctorHosName(String doctorHosName) {
		this.doctorHosName = doctorHosName;
	}

	public String getDoctorHeadPath() {
		return doctorHeadPath;
	}

	public void setDoctorHeadPath(String doctorHeadPath) {
		this.doctorHeadPath = doctorHeadPath;
	}

	public String getUserAppointTime() {
		return userAppointTime;
	}

	public void setUserAppointTime(String userAppointTime) {
		this.userAppointTime = userAppointTime;
	}

	public String getAppointSection() {
		return appointSection;
	}

	public void setAppointSection(String appointSection) {
		this.appointSection = appointSection;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAttachRemark() {
		return attachRemark;
	}

	public void setAttachRemark(String attachRemark) {
		this.attachRemark = attachRemark;
	}

	public int getVisitState() {
		return visitState;
	}

	public void setVisitState(int visitState) {
		this.visitState = visitState;
	}

	public int getAppointState() {
		return appointState;
	}

	public void setAppointState(int appointState) {
		this.appointState = appointState;
	}

	public String getDoctorAppointTime() {
		return doctorAppointTime;
	}

	public void setDoctorAppointTime(String doctorAppointTime) {
		this.doctorAppointTime = doctorAppointTime;
	}
}
