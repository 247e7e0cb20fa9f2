/*
 * A plain bean for one advert: each private field has a matching getter and setter, so it can be
 * filled by property name. Every field is a String, stored as given with no check, and stays null
 * when not set.
 */
package com.elterel.user.model;

import java.io.Serializable;

/**
 * A campaign or banner advert.
 */
public class AdvertInfo implements Serializable {

	/**
	 * An explicit id keeps the serialized form's id fixed, so copies serialized earlier still load
	 * after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String activityName;
	private String activityHtmlURL;
	private String activityContent;
	private String activityImageURL;
	private String advertismentURL;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityHtmlURL() {
		return activityHtmlURL;
	}

	public void setActivityHtmlURL(String activityHtmlURL) {
		this.activityHtmlURL = activityHtmlURL;
	}

	public String getActivityContent() {
		return activityContent;
	}

	public void setActivityContent(String activityContent) {
		this.activityContent = activityContent;
	}

	public String getActivityImageURL() {
		return activityImageURL;
	}

	public void setActivityImageURL(String activityImageURL) {
		this.activityImageURL = activityImageURL;
	}

	public String getAdvertismentURL() {
		return advertismentURL;
	}

	public void setAdvertismentURL(String advertismentURL) {
		this.advertismentURL = advertismentURL;
	}
}
