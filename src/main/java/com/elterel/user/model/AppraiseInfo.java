/*
 * A bean for one appraisal: who wrote it, when as a string, a free-text remark and two
 * satisfaction ratings.
 */
package com.elterel.user.model;

import java.io.Serializable;

/**
 * A patient's appraisal of a doctor.
 */
public class AppraiseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String createtime;
	private String evaluationRemark;
	/**
	 * The ratings are Strings here, while VisityEvaluationsInfo holds the same-named ratings as
	 * ints. Moving a value between the two therefore needs Integer.parseInt or String.valueOf, and
	 * a text such as "4.5" would make parseInt throw.
	 */
	private String serviceSatisfaction;
	private String effectSatisfaction;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getEvaluationRemark() {
		return evaluationRemark;
	}

	public void setEvaluationRemark(String evaluationRemark) {
		this.evaluationRemark = evaluationRemark;
	}

	public String getServiceSatisfaction() {
		return serviceSatisfaction;
	}

	public void setServiceSatisfaction(String serviceSatisfaction) {
		this.serviceSatisfaction = serviceSatisfaction;
	}

	public String getEffectSatisfaction() {
		return effectSatisfaction;
	}

	public void setEffectSatisfaction(String effectSatisfaction) {
		this.effectSatisfaction = effectSatisfaction;
	}
}
