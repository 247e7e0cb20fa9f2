/*
 * Counts the whole years between two date strings, giving an age.
 */
package com.elterel.user.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StringUtil {

	/**
	 * Whole years from the date from to the date to, both "yyyy-MM-dd" (anything after the date,
	 * such as a time, is ignored): the age of someone born on from, on the day to.
	 */
	public static int getBetweenYearNum(String from, String to) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		try {
			start.setTime(dateFormat.parse(from));
			end.setTime(dateFormat.parse(to));
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
		// The year difference drops by one when to's month and day come before from's. From
		// 1990-05-20, to 2020-05-19 gives 30 - 1 = 29 and to 2020-05-20 gives 30; a to before from
		// gives a negative count.
		int years = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
		if (end.get(Calendar.MONTH) < start.get(Calendar.MONTH)
				|| (end.get(Calendar.MONTH) == start.get(Calendar.MONTH)
				&& end.get(Calendar.DAY_OF_MONTH) < start.get(Calendar.DAY_OF_MONTH))) {
			years--;
		}
		return years;
	}
}
