/*
 * Four String properties, each with a plain getter and setter; an instance arrives as the
 * patAppShare value inside AppShareInfoRes.
 */
package com.elterel.user.model;

import java.io.Serializable;

/**
 * Share template of the app.
 */
public class AppShareInfo implements Serializable {

	/**
	 * Fixed so a serialized copy stays readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String depict;
	private String imgUrl;
	private String shareUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDepict() {
		return depict;
	}

	public void setDepict(String depict) {
		this.depict = depict;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
