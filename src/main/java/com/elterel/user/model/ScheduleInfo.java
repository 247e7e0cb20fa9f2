/*
 * A bean for one day of a doctor's schedule: a Date plus four int counts split by the am and pm
 * prefixes.
 */
package com.elterel.user.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A doctor's schedule of one day.
 */
public class ScheduleInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A java.util.Date always carries a time of day as well, so two entries for the same day can
	 * differ by hours.
	 */
	private Date datetime;
	/**
	 * The counts are ints, so one never set stays 0, and nothing here checks that an Appointed
	 * count stays within its matching Appoint count.
	 */
	private int amAppointNum;
	private int pmAppointNum;
	private int amAppointedNum;
	private int pmAppointedNum;

	public Date getDatetime() {
		return datetime;
	}

	public void setDatetime(Date datetime) {
		this.datetime = datetime;
	}

	public int getAmAppointNum() {
		return amAppointNum;
	}

	public void setAmAppointNum(int amAppointNum) {
		this.amAppointNum = amAppointNum;
	}

	public int getPmAppointNum() {
		return pmAppointNum;
	}

	public void setPmAppointNum(int pmAppointNum) {
		this.pmAppointNum = pmAppointNum;
	}

	public int getAmAppointedNum() {
		return amAppointedNum;
	}

	public void setAmAppointedNum(int amAppointedNum) {
		this.amAppointedNum = amAppointedNum;
	}

	public int getPmAppointedNum() {
		return pmAppointedNum;
	}

	public void setPmAppointedNum(int pmAppointedNum) {
		this.pmAppointedNum = pmAppointedNum;
	}
}
