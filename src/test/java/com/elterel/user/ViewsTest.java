/*
 * Drives the app's RefreshListView and KCalendar in a bare Robolectric Activity through touch
 * events, scrolls and direct calls, while their listeners append to calls, so each test can assert
 * how many callbacks came and in which order. Every helper idles the main Looper after acting, so
 * work the views post has run before the next assertion.
 */
package com.elterel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elterel.user.activity.R;
import com.elterel.user.view.KCalendar;
import com.elterel.user.view.RefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The rules that the screens' lists and the doctor's calendar rest on. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	/**
	 * New and empty for each test method, since JUnit makes a fresh instance per test; listeners
	 * append to it in arrival order.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Test
	public void refreshListOffersALoadAtItsEndOnlyWhileMoreMayCome() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		final RefreshListView list = new RefreshListView(screen, null);
		List<String> rows = new ArrayList<String>();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(screen, android.R.layout.simple_list_item_1, rows);
		list.setAdapter(adapter);
		screen.setContentView(list);
		// as the screens do: listeners set, then each reply completes the refresh or load and reports its page size
		list.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				calls.add("refresh");
			}
		});
		list.setOnLoadListener(new RefreshListView.OnLoadListener() {
			public void onLoad() {
				calls.add("load");
			}
		});
		list.onRefreshComplete();
		list.onLoadComplete();
		page(list, adapter, 10);

		pull(list);
		// A second pull before onRefreshComplete adds nothing, so calls still holds a single
		// refresh.
		pull(list);
		assertEquals(Arrays.asList("refresh"), calls);
		list.onRefreshComplete();
		pull(list);
		assertEquals(Arrays.asList("refresh", "refresh"), calls);
		list.onRefreshComplete();

		toEnd(list);
		// Two scrolls to the end without onLoadComplete give one load, entry 2 after the two
		// refreshes.
		toEnd(list);
		assertEquals(3, calls.size());
		assertEquals("load", calls.get(2));
		list.onLoadComplete();
		page(list, adapter, 10);
		toEnd(list);
		assertEquals("load", calls.get(3));
		list.onLoadComplete();
		// Only 3 rows, fewer than the pages of 10 before it, so reaching the end afterwards adds
		// no call.
		page(list, adapter, 3);
		toEnd(list);
		assertEquals(4, calls.size());
		// The list counts two rows of its own besides the adapter's 10 + 10 + 3 = 23.
		assertEquals(23, list.getCount() - 2);
	}

	@Test
	public void calendarMovesByMonthAndKeepsItsMarksPerKey() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		KCalendar calendar = new KCalendar(screen, null);
		screen.setContentView(calendar);
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			public void onCalendarDateChanged(int year, int month) {
				calls.add(year + "-" + month);
			}
		});
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			public void onCalendarClick(int row, int col, String date) {
				calls.add(row + "," + col + " " + date);
			}
		});
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar day = Calendar.getInstance();
		// Days 10 and 20 exist in every month, so the test holds whichever month it runs in.
		day.set(Calendar.DAY_OF_MONTH, 10);
		String tenth = format.format(day.getTime());
		day.set(Calendar.DAY_OF_MONTH, 20);
		String twentieth = format.format(day.getTime());
		assertEquals("10", ((TextView) cell(calendar, tenth).getChildAt(0)).getText().toString());

		// Marks of different keys add up on a day: the 20th gets one from each call.
		calendar.addMarks(Arrays.asList(tenth, twentieth), "0", R.drawable.icon_rili_ok);
		calendar.addMarks(Arrays.asList(twentieth), "1", R.drawable.icon_trigon_green);
		assertEquals(1, marks(calendar, tenth));
		assertEquals(2, marks(calendar, twentieth));

		// Moved alongside the calendar; Calendar.add rolls December into January of the next year,
		// and the listener's month is 1-based, hence the + 1.
		day.add(Calendar.MONTH, 1);
		calendar.nextMonth();
		assertEquals(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1), calls.get(0));
		assertNotNull(cell(calendar, format.format(day.getTime())));
		// Each move reports once, so the second lastMonth is entry 2 and lands a month before the
		// start.
		day.add(Calendar.MONTH, -2);
		calendar.lastMonth();
		calendar.lastMonth();
		assertEquals(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1), calls.get(2));
		// Back in the first month the 20th shows both marks again, so marks outlast month changes.
		calendar.nextMonth();
		assertEquals(2, marks(calendar, twentieth));

		// Entry 4 follows the four month reports; its text after the first space is the date the
		// cell is tagged with.
		cell(calendar, twentieth).performClick();
		assertEquals(twentieth, calls.get(4).substring(calls.get(4).indexOf(' ') + 1));
		calendar.removeAllMarks();
		assertEquals(0, marks(calendar, twentieth));
	}

	/** A reply of n more rows, as the screens' handlers give it to the list. */
	private static void page(RefreshListView list, ArrayAdapter<String> adapter, int n) {
		int from = adapter.getCount();
		for (int i = 0; i < n; i++) {
			adapter.add("row " + (from + i));
		}
		list.setResultSize(n);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The finger pulls the list down from its top by 600 pixels and lets go. */
	static void pull(RefreshListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Twelve moves of 50 px from 60 to 610, so the list sees a steady drag rather than one
		// jump.
		for (int y = 60; y <= 610; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void toTop(RefreshListView list) {
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls until the list's last row (its footer) is in view. */
	static void toEnd(RefreshListView list) {
		// Half a list height per step, at most 40 steps, so a list that never shows its footer
		// cannot loop forever.
		for (int i = 0; i < 40 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more pixel once the footer is in view, so a scroll arrives while at the end, even
		// when the loop never ran.
		list.scrollListBy(1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ViewGroup cell(KCalendar calendar, String date) {
		// Cells carry their yyyy-MM-dd date as tag; this gives null when no view has it.
		return (ViewGroup) calendar.findViewWithTag(date);
	}

	private static int marks(KCalendar calendar, String date) {
		return ((ViewGroup) cell(calendar, date).getChildAt(1)).getChildCount();
	}
}
