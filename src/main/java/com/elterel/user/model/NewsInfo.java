/*
 * A bean for one message or article. SysInfoAdapter shows its title, formats msgTime and hands
 * remark to the news service's picture loader.
 */
package com.elterel.user.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A message or article.
 */
public class NewsInfo implements Serializable {

	/**
	 * Fixed so serialized copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	/**
	 * msgType is a String, so compare it with equals.
	 */
	private String msgType;
	/**
	 * A Date rather than a String, so a reply's time text must be converted when the object is
	 * filled; when it is null, SysInfoAdapter shows an empty time.
	 */
	private Date msgTime;
	private String content;
	private String senderName;
	private String senderGrade;
	private String hosName;
	private String remotePath;
	private String remark;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public Date getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(Date msgTime) {
		this.msgTime = msgTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderGrade() {
		return senderGrade;
	}

	public void setSenderGrade(String senderGrade) {
		this.senderGrade = senderGrade;
	}

	public String getHosName() {
		return hosName;
	}

	public void setHosName(String hosName) {
		this.hosName = hosName;
	}

	public String getRemotePath() {
		return remotePath;
	}

	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
