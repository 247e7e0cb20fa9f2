/*
 * Every property has a plain getter and setter that store values as given, with no trimming or
 * checks, so nulls pass straight through.
 */
package com.elterel.user.model;

import java.io.Serializable;

/**
 * The logged-in user: the login reply's top-level fields, also rebuilt from the
 * saved preferences.
 */
public class UserInfo implements Serializable {

	/**
	 * Fixed so serialized copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * age and birthday are separate Strings, and nothing here keeps them consistent with each
	 * other.
	 */
	private String age;
	private String birthday;
	/**
	 * Kept as a String, so leading zeros survive, which an int field would drop.
	 */
	private String code;
	private String headPhotoPath;
	/**
	 * sex is an int, so a value never set reads as 0 rather than null.
	 */
	private int sex;
	private String userName;
	private String tel;
	private String imAppKey;
	private String patIMID;
	private String imAppSecret;

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getHeadPhotoPath() {
		return headPhotoPath;
	}

	public void setHeadPhotoPath(String headPhotoPath) {
		this.headPhotoPath = headPhotoPath;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getImAppKey() {
		return imAppKey;
	}

	public void setImAppKey(String imAppKey) {
		this.imAppKey = imAppKey;
	}

	public String getPatIMID() {
		return patIMID;
	}

	public void setPatIMID(String patIMID) {
		this.patIMID = patIMID;
	}

	public String getImAppSecret() {
		return imAppSecret;
	}

	public void setImAppSecret(String imAppSecret) {
		this.imAppSecret = imAppSecret;
	}
}
