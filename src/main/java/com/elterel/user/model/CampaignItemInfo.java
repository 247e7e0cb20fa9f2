/*
 * A bean of four String properties for one voucher, each stored as given and null when unset.
 */
package com.elterel.user.model;

import java.io.Serializable;

/**
 * A voucher of the user.
 */
public class CampaignItemInfo implements Serializable {

	/**
	 * Fixed so serialized copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String actTypeName;
	private String status;
	private String remark;
	private String activityCode;

	public String getActTypeName() {
		return actTypeName;
	}

	public void setActTypeName(String actTypeName) {
		this.actTypeName = actTypeName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getActivityCode() {
		return activityCode;
	}

	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}
}
