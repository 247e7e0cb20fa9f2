/*
 * A bean for the user's ratings of a visit: two int scores and a free-text remark.
 */
package com.elterel.user.model;

import java.io.Serializable;

/**
 * The user's evaluation of a visit.
 */
public class VisityEvaluationsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Ints here, Strings in AppraiseInfo; a score never set reads as 0, so 0 cannot be told apart
	 * from a missing score.
	 */
	private int effectSatisfaction;
	private int serviceSatisfaction;
	private String evaluationRemark;

	public int getEffectSatisfaction() {
		return effectSatisfaction;
	}

	public void setEffectSatisfaction(int effectSatisfaction) {
		this.effectSatisfaction = effectSatisfaction;
	}

	public int getServiceSatisfaction() {
		return serviceSatisfaction;
	}

	public void setServiceSatisfaction(int serviceSatisfaction) {
		this.serviceSatisfaction = serviceSatisfaction;
	}

	public String getEvaluationRemark() {
		return evaluationRemark;
	}

	public void setEvaluationRemark(String evaluationRemark) {
		this.evaluationRemark = evaluationRemark;
	}
}
