/*
 * A bean for one hospital, holding text properties plus a single boolean, each reached through a
 * plain getter and setter.
 */
package com.elterel.user.model;

import java.io.Serializable;

/**
 * A hospital.
 */
public class HospitalInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String supplement;
	private String tel;
	private String introduce;
	/**
	 * A primitive boolean, so it is false when never set. Its getter is getActivityFlag rather
	 * than isActivityFlag, and the getter and setter pair still names the bean property
	 * activityFlag.
	 */
	private boolean activityFlag;
	/**
	 * Held as a String, so ordering by it needs parsing: as text, "10" sorts before "9".
	 */
	private String distance;
	private String logoPath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSupplement() {
		return supplement;
	}

	public void setSupplement(String supplement) {
		this.supplement = supplement;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public boolean getActivityFlag() {
		return activityFlag;
	}

	public void setActivityFlag(boolean activityFlag) {
		this.activityFlag = activityFlag;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
}
