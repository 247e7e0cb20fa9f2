/*
 * A bean for one search result, with the ids, name and remark all stored as Strings as given.
 */
package com.elterel.user.model;

import java.io.Serializable;

/**
 * A search hit: a doctor (type "1") or a hospital (type "2").
 */
public class HosDocInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * type is a String, so test it with "1".equals(type); == compares references and can fail for
	 * equal text.
	 */
	private String type;
	private String docId;
	private String hosId;
	private String name;
	private String remark;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getHosId() {
		return hosId;
	}

	public void setHosId(String hosId) {
		this.hosId = hosId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
