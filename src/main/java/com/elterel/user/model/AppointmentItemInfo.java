/*
 * A bean of five String properties with plain getters and setters; unset ones stay null. status is
 * a String too, so compare it with equals rather than ==.
 */
package com.elterel.user.model;

import java.io.Serializable;

/**
 * An item that can be booked with a doctor.
 */
public class AppointmentItemInfo implements Serializable {

	/**
	 * Fixed so serialized copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String itemName;
	private String activityId;
	private String status;
	private String patActivityRemark;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPatActivityRemark() {
		return patActivityRemark;
	}

	public void setPatActivityRemark(String patActivityRemark) {
		this.patActivityRemark = patActivityRemark;
	}
}
