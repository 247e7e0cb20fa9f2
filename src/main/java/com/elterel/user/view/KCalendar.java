/*
 * Builds a month view as a weekday label row over a fixed 6×7 grid of day cells. The constructor
 * creates every cell once and keeps each one in parallel arrays indexed [row][col]. showMonth
 * walks a Calendar from the Sunday on or before the 1st through 42 days. It writes each date
 * string into dates and into the cell tag, then repaints the backgrounds and marks from the dayBgs
 * and marks maps, which use those same strings as keys. nextMonth and lastMonth move month and
 * refill the grid before telling the date-changed listener; adding marks or backgrounds repaints
 * only that layer.
 */
package com.elterel.user.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 日历。A month grid of 6 weeks (Sunday first) under a row of weekday names. It starts at the
 * current month and fills the weeks with the neighbouring months' days. Each day cell is tagged
 * with its date "yyyy-MM-dd"; clicking it reports its row, column and date.
 */
public class KCalendar extends LinearLayout {

	/**
	 * Six weeks always hold a month: at most 6 leading days plus 31 days is 37, which fits in 42
	 * cells, so some months end with a whole week of next-month days.
	 */
	private static final int ROWS = 6;
	private static final int COLS = 7;
	/**
	 * Column 0 is Sunday, matching the Sunday-aligned start that showMonth computes.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * Every date string in this class uses this pattern, including cell tags, listener arguments
	 * and the keys of marks and dayBgs, so callers must pass dates in the same form or lookups
	 * miss.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	// first day of the month shown
	private Calendar month;
	/**
	 * The same [row][col] index always names the same cell, its day text, its mark strip and the
	 * date it currently shows.
	 */
	private FrameLayout[][] cells = new FrameLayout[ROWS][COLS];
	private TextView[][] dayTvs = new TextView[ROWS][COLS];
	private LinearLayout[][] markLays = new LinearLayout[ROWS][COLS];
	/**
	 * showMonth rewrites this array; showBgs, showMarks and the click handler all read it, so they
	 * must run after it is filled.
	 */
	private String[][] dates = new String[ROWS][COLS];
	// mark key -> (date -> drawable), in the order the keys were added
	private Map<String, Map<String, Integer>> marks = new LinkedHashMap<String, Map<String, Integer>>();
	// date -> background drawable
	private Map<String, Integer> dayBgs = new HashMap<String, Integer>();

	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are in dp and scaled by density, e.g. 40dp becomes 80px at density 2.0.
		int cellHeight = (int) (40 * density);
		LinearLayout weekRow = new LinearLayout(context);
		for (int col = 0; col < COLS; col++) {
			TextView weekTv = new TextView(context);
			weekTv.setGravity(Gravity.CENTER);
			weekTv.setText(WEEK[col]);
			weekTv.setTextColor(Color.GRAY);
			// Width 0 with weight 1 splits the row into seven equal columns, the same as the day
			// rows, so the labels line up over the cells.
			weekRow.addView(weekTv, new LayoutParams(0, (int) (30 * density), 1));
		}
		addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (int row = 0; row < ROWS; row++) {
			LinearLayout rowLay = new LinearLayout(context);
			for (int col = 0; col < COLS; col++) {
				FrameLayout cell = new FrameLayout(context);
				TextView dayTv = new TextView(context);
				dayTv.setGravity(Gravity.CENTER);
				cell.addView(dayTv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
				LinearLayout markLay = new LinearLayout(context);
				// The mark strip is added after the day text, so it draws on top of the text and
				// sits in the top-right corner.
				cell.addView(markLay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
				// The anonymous listener needs final copies of the loop indices.
				final int r = row;
				final int c = col;
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onCalendarClickListener != null) {
							// dates is read at click time, so after a month change the same cell
							// reports its new date.
							onCalendarClickListener.onCalendarClick(r, c, dates[r][c]);
						}
					}
				});
				rowLay.addView(cell, new LayoutParams(0, cellHeight, 1));
				cells[row][col] = cell;
				dayTvs[row][col] = dayTv;
				markLays[row][col] = markLay;
			}
			addView(rowLay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		month = Calendar.getInstance();
		// month must always be the 1st. showMonth's start and its month comparison depend on it,
		// and adding or subtracting whole months keeps it on the 1st.
		month.set(Calendar.DAY_OF_MONTH, 1);
		showMonth();
	}

	/** Fills the grid for the month shown, with its dates, backgrounds and marks. */
	private void showMonth() {
		Calendar day = (Calendar) month.clone();
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7. A 1st that falls on a Wednesday (4)
		// moves back 3 days, so the walk starts in column 0.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				String date = format.format(day.getTime());
				dates[row][col] = date;
				cells[row][col].setTag(date);
				dayTvs[row][col].setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				// Only the month field is compared. December and January already differ in it, so
				// the year never needs checking.
				boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
				dayTvs[row][col].setTextColor(inMonth ? Color.BLACK : Color.LTGRAY);
				// Calendar.add rolls over month and year ends, so the walk runs into the next
				// month with no special case.
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		// Both layers are keyed by date, so they must be redrawn from the maps whenever the dates
		// change.
		showBgs();
		showMarks();
	}

	private void showBgs() {
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				Integer bg = dayBgs.get(dates[row][col]);
				// Resource 0 removes the background, so days with no entry show none, including
				// days cleared by removeAllBgColor.
				cells[row][col].setBackgroundResource(bg != null ? bg : 0);
			}
		}
	}

	private void showMarks() {
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				LinearLayout markLay = markLays[row][col];
				// The strip is rebuilt from scratch each time, so repeated calls never stack
				// duplicate icons.
				markLay.removeAllViews();
				// The LinkedHashMap gives keys in the order they were added, so the first key's
				// icon sits leftmost in the strip.
				for (Map<String, Integer> keyMarks : marks.values()) {
					Integer res = keyMarks.get(dates[row][col]);
					if (res != null) {
						ImageView markIv = new ImageView(getContext());
						markIv.setImageResource(res);
						markLay.addView(markIv);
					}
				}
			}
		}
	}

	public void nextMonth() {
		month.add(Calendar.MONTH, 1);
		monthChanged();
	}

	public void lastMonth() {
		month.add(Calendar.MONTH, -1);
		monthChanged();
	}

	private void monthChanged() {
		showMonth();
		if (onCalendarDateChangedListener != null) {
			// Calendar.MONTH counts from 0, so the listener gets 1 to 12; January is reported as
			// 1.
			onCalendarDateChangedListener.onCalendarDateChanged(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
		}
	}

	/**
	 * Marks the given "yyyy-MM-dd" dates with the drawable under markKey. Marks of other keys stay;
	 * a date marked under several keys shows each of them.
	 */
	public void addMarks(List<String> dates, String markKey, int drawableRes) {
		Map<String, Integer> keyMarks = marks.get(markKey);
		// A key's map is created on first use. A repeated key keeps its earlier dates and its
		// place in the order.
		if (keyMarks == null) {
			keyMarks = new HashMap<String, Integer>();
			marks.put(markKey, keyMarks);
		}
		for (String date : dates) {
			// Marking the same date again under the same key replaces its drawable, so each key
			// shows at most one icon per day.
			keyMarks.put(date, drawableRes);
		}
		// Only the visible grid is redrawn. Dates outside it stay stored and appear when their
		// month is shown.
		showMarks();
	}

	public void removeAllMarks() {
		marks.clear();
		showMarks();
	}

	/** Sets the background drawable of the day "yyyy-MM-dd". */
	public void setCalendarDayBgColor(String date, int drawableRes) {
		// A later call for the same date replaces the earlier drawable.
		dayBgs.put(date, drawableRes);
		showBgs();
	}

	public void removeAllBgColor() {
		dayBgs.clear();
		showBgs();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
		this.onCalendarClickListener = onCalendarClickListener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
		this.onCalendarDateChangedListener = onCalendarDateChangedListener;
	}

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}
}
