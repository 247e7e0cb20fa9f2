/*
 * A bean for one visit: the doctor's id and display fields, the visit time as a Date, and whether
 * the visit has been evaluated.
 */
package com.elterel.user.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A visit of the user to a doctor.
 */
public class VisityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String doctorId;
	private String doctorName;
	private String doctorGrade;
	private String doctorHeadPath;
	/**
	 * Null when never set, since Date is an object type.
	 */
	private Date visittime;
	/**
	 * The pair getIsEvaluation and setIsEvaluation names the bean property isEvaluation, while a
	 * getter called isEvaluation() would name it evaluation instead, so renaming the accessors
	 * changes the property name used to fill it.
	 */
	private boolean isEvaluation;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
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

	public String getDoctorHeadPath() {
		return doctorHeadPath;
	}

	public void setDoctorHeadPath(String doctorHeadPath) {
		this.doctorHeadPath = doctorHeadPath;
	}

	public Date getVisittime() {
		return visittime;
	}

	public void setVisittime(Date visittime) {
		this.visittime = visittime;
	}

	public boolean getIsEvaluation() {
		return isEvaluation;
	}

	public void setIsEvaluation(boolean isEvaluation) {
		this.isEvaluation = isEvaluation;
	}
}
