/*
 * Robolectric tests drive the appointment screens against a backend reached through Backend. Each
 * test signs a user in, builds an activity from an Intent, taps views, and polls with
 * Backend.waitFor until asynchronous replies arrive. It then checks the screen and the backend's
 * "appointments" table. All dates come from the current day through the helpers at the bottom,
 * which skip Sundays, so no date is fixed. Bookings are counted before and after each action, so
 * rows left behind by other tests do not change the result.
 */
package com.elterel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.activity.KCalendarActivity;
import com.elterel.user.activity.MakeAppointmentActivity;
import com.elterel.user.activity.MyAppointmentActivity;
import com.elterel.user.activity.R;
import com.elterel.user.constant.App;
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.service.AppService;
import com.elterel.user.view.KCalendar;
import com.elterel.user.view.dlg.AppointmentItemDialog;
import com.elterel.user.view.dlg.MyAlertDialog;
import com.elterel.user.view.dlg.TimeSectionDialog;

import com.elterel.user.view.dlg.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Appointments: a doctor's calendar, booking a half-day, my appointments and deleting them. Dates come
 * from today as the stand-in computes its schedules (Monday to Saturday). Bookings are made by P0002 with
 * doctor 105 (孙强), whom no other test books; counts are checked as deltas.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

	/**
	 * Sign-in name used with Backend.PASSWORD; the booking test shows that rows saved after this
	 * sign-in carry patientId P0002.
	 */
	private static final String P2 = "13800000002";

	@Test
	public void calendarMarksOpenAndBookedDaysListsMyBookingsAndMovesMonths() {
		// Sign in before building any screen; book() also reads the signed-in user's code through
		// App.Info.
		Backend.signIn(RuntimeEnvironment.getApplication(), P2, Backend.PASSWORD);
		String full = workingDay(1); // doctor 101: its morning is full with P0002's two bookings
		KCalendarActivity a = calendar("101", today());
		// Index 41 is the last cell of the 6×7 grid and always belongs to the next month. The
		// shown month starts at index 0 to 6 and lasts at most 31 days, so it ends by index 36 (6
		// + 30). Cells 37 to 41 are therefore always next-month days.
		cell(a, grid(a)[41]).performClick(); // a day of the next month
		final String firstNext = firstWorkingDayOf(1);
		// Changing month reloads the marks asynchronously, so wait until a day that should be
		// marked has its images.
		waitMarked(a, firstNext);
		assertEquals(month(firstNext, "yyyy年MM月"), text(a, R.id.dateTv));
		assertTrue(marks(a, firstNext).contains(R.drawable.icon_trigon_green));
		// Go back only when the full day lies in another month than the one now shown, which
		// happens unless today is near the end of the month.
		if (!month(full, "yyyy-MM").equals(month(firstNext, "yyyy-MM"))) {
			String last = grid(a)[0];
			// Dates are zero-padded "yyyy-MM-dd" strings, so string order is date order.
			// "yyyy-MM-" + "01" is the first of the shown month, and a first cell before it is a
			// trailing day of the previous month.
			if (last.compareTo(firstNext.substring(0, 8) + "01") < 0) {
				cell(a, last).performClick(); // a day of the last month
			} else {
				((KCalendar) a.findViewById(R.id.kCalendar)).lastMonth(); // the month starts on a Sunday: no day of the last month shows
			}
			waitMarked(a, full);
		}
		assertEquals(month(full, "yyyy年MM月"), text(a, R.id.dateTv));
		// The full day carries both the booked mark and the open mark.
		assertTrue(marks(a, full).contains(R.drawable.icon_rili_ok));
		assertTrue(marks(a, full).contains(R.drawable.icon_trigon_green));
		String sunday = sundayOf(full);
		// A Sunday has no schedule, so its cell has no images at all.
		assertTrue(marks(a, sunday).isEmpty());

		ListView lv = (ListView) a.findViewById(R.id.myAppointmentLv);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// dayTv holds only the day of the month, which is the "dd" that substring(8) takes
			// from "yyyy-MM-dd".
			if (text(row, R.id.dayTv).equals(full.substring(8))) {
				// Status, section and time are joined into one string. An unconfirmed row has
				// empty time text, which is why the second expected row ends after the section.
				rows.add(text(row, R.id.statusTv) + text(row, R.id.timeSectionTv) + text(row, R.id.timeTv));
			}
		}
		assertTrue(rows.contains("待就诊(上午)" + full + " 08:30"));
		assertTrue(rows.contains("待确认(上午)"));

		// Taps on an already-booked day and on a Sunday must open no dialog, so the number of
		// shown dialogs stays the same.
		int shown = ShadowDialog.getShownDialogs().size();
		cell(a, full).performClick(); // booked by this user already
		cell(a, sunday).performClick(); // no schedule
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void anOpenDayOffersItsHalvesAndAFullHalfIsRefused() {
		// The default sign-in is a different user from P2, so the morning this user books as full
		// is seen from outside.
		Backend.signIn(RuntimeEnvironment.getApplication());
		String full = workingDay(1);
		KCalendarActivity a = calendar("101", full);
		cell(a, full).performClick();
		TimeSectionDialog d = (TimeSectionDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		TextView am = (TextView) d.findViewById(R.id.amTv);
		TextView pm = (TextView) d.findViewById(R.id.pmTv);
		assertEquals("上午已满", am.getText().toString());
		// A full half is shown with its full text and cannot be clicked. The free half closes the
		// dialog and starts the booking screen with the doctor, day and "pm" as extras.
		assertFalse(am.isClickable());
		assertEquals("下午", pm.getText().toString());
		pm.performClick();
		assertFalse(d.isShowing());
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(MakeAppointmentActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("101", started.getStringExtra("doctorId"));
		assertEquals(full, started.getStringExtra("appointedTime"));
		assertEquals("pm", started.getStringExtra("appointedSection"));
	}

	@Test
	public void bookingStoresTheAppointmentWithItsPhotoAndTheCalendarReloads() throws Exception {
		Backend.signIn(RuntimeEnvironment.getApplication(), P2, Backend.PASSWORD);
		// A day after today is used so that both halves are still open for booking.
		final String day = workingDayAfterToday();
		final KCalendarActivity cal = calendar("105", day);
		final int listed = cal.<ListView>findViewById(R.id.myAppointmentLv).getAdapter().getCount();
		// Rows already stored for this doctor, day and half; the test checks only the increase.
		int taken = taken("105", day, "pm");
		cell(cal, day).performClick();
		((TimeSectionDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.pmTv).performClick();

		// The Intent the calendar started is replayed, so the booking screen gets exactly the
		// calendar's extras.
		final MakeAppointmentActivity a = Robolectric.buildActivity(MakeAppointmentActivity.class,
				shadowOf(cal).getNextStartedActivity()).setup().get();
		// Doctor details arrive asynchronously; the name text is empty until then.
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.doctorNameTv).length() > 0;
			}
		});
		assertEquals("孙强医师北京朝阳齿科医院", text(a, R.id.doctorNameTv) + text(a, R.id.doctorProfessionTv) + text(a, R.id.hospitalNameTv));
		assertEquals(day + "下午", text(a, R.id.timeTv) + text(a, R.id.timeSectionTv));
		AppointmentItemDialog items = openItems(a);
		ListView lv = (ListView) items.findViewById(R.id.appointmentItemLv);
		assertEquals(7, lv.getAdapter().getCount()); // four for every hospital, three promotions of hospital 11
		assertEquals("未领取", text(row(lv, 5), R.id.itemTv)); // P0002 holds no voucher of promotion 2
		// Positions 0 and 1 are stored as itemIds [1,2], as the check at the end shows.
		tick(lv, 0, 1);
		items.findViewById(R.id.confirmBtn).performClick();
		ViewGroup chips = (ViewGroup) a.findViewById(R.id.appointmentItemHsv);
		// The two chosen items appear at children 0 and 2 of the strip, in tick order.
		assertEquals("洁牙", ((TextView) chips.getChildAt(0)).getText().toString());
		assertEquals("补牙", ((TextView) chips.getChildAt(2)).getText().toString());
		((TextView) a.findViewById(R.id.ageEt)).setText("40");
		((TextView) a.findViewById(R.id.appointContentEt)).setText("洁牙并补右上牙");
		addPhoto(a);
		// With one photo already added, a second tap on the add button is refused with a toast.
		a.findViewById(R.id.addPicIb).performClick();
		assertEquals("最多允许上传1张图片", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.submitBtn).performClick();
		// The submit reply arrives asynchronously; success is shown as a MyAlertDialog.
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof MyAlertDialog;
			}
		});
		Dialog ok = ShadowDialog.getLatestDialog();
		assertEquals("预约已提交，请等待医生确认！", text(ok.findViewById(R.id.msgTv)));
		ok.findViewById(R.id.btn).performClick();
		// Pressing the dialog's button finishes the booking screen.
		assertTrue(a.isFinishing());
		// The calendar reloads its list on its own and gains exactly one row.
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cal.<ListView>findViewById(R.id.myAppointmentLv).getAdapter().getCount() == listed + 1;
			}
		});
		assertEquals(taken + 1, taken("105", day, "pm"));
		JSONObject saved = find("105", day, "洁牙并补右上牙");
		assertEquals("P0002", saved.getString("patientId"));
		assertEquals("[1,2]", saved.getJSONArray("itemIds").toJSONString());
		assertEquals("40", saved.getString("age"));
		assertEquals(1, saved.getJSONArray("pictures").size());
	}

	@Test
	public void bookingChecksAgeItemsTheirNumberContentAndAFullHalfDay() {
		Backend.signIn(RuntimeEnvironment.getApplication());
		String full = workingDay(1);
		// The morning is already full, so the stored count must not change at the end.
		int taken = taken("101", full, "am");
		final MakeAppointmentActivity a = make("101", full, "am");
		// Each submit stops at the first failing check: age, then items, then content, then the
		// server's full-half reply. The toasts below follow that order.
		assertFalse(text(a, R.id.ageEt).equals("")); // from the birthday
		((TextView) a.findViewById(R.id.ageEt)).setText("");
		a.findViewById(R.id.submitBtn).performClick();
		assertEquals("请填写年龄！", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.ageEt)).setText("35");
		a.findViewById(R.id.submitBtn).performClick();
		assertEquals("请选择预约项！", ShadowToast.getTextOfLatestToast());

		AppointmentItemDialog items = openItems(a);
		ListView lv = (ListView) items.findViewById(R.id.appointmentItemLv);
		// Plain items hide their status text. Promotion items show whether this user may pick
		// them, and an ended promotion's checkbox cannot be clicked.
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.itemTv).getVisibility());
		assertEquals("可用", text(row(lv, 4), R.id.itemTv)); // 牙齿美白: P0001's voucher of promotion 1
		assertTrue(row(lv, 4).findViewById(R.id.itemCb).isClickable());
		assertEquals("已过期", text(row(lv, 6), R.id.itemTv)); // 儿童涂氟: promotion 3 ended
		assertFalse(row(lv, 6).findViewById(R.id.itemCb).isClickable());
		tick(lv, 0, 1, 2, 3);
		items.findViewById(R.id.confirmBtn).performClick();
		// Four ticked items are refused on confirm, and the dialog stays open.
		assertEquals("至多选择3项！", ShadowToast.getTextOfLatestToast());
		assertTrue(items.isShowing());
		// Clicking position 3 again unticks it, leaving three, which is accepted.
		tick(lv, 3);
		items.findViewById(R.id.confirmBtn).performClick();
		assertFalse(items.isShowing());
		// Three chosen items give six children in the strip.
		assertEquals(6, ((ViewGroup) a.findViewById(R.id.appointmentItemHsv)).getChildCount());

		a.findViewById(R.id.submitBtn).performClick();
		assertEquals("请填写预约内容！", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.appointContentEt)).setText("想约上午");
		a.findViewById(R.id.submitBtn).performClick();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "该时段已约满".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The server refusal stores nothing.
		assertEquals(taken, taken("101", full, "am"));
		// Every LoadingDialog shown during the submit must be closed once the reply arrives.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse("the loading dialog closes with the reply", d instanceof LoadingDialog && d.isShowing());
		}
	}

	@Test
	public void myAppointmentsShowTheirStates() {
		Backend.signIn(RuntimeEnvironment.getApplication());
		MyAppointmentActivity a = Robolectric.buildActivity(MyAppointmentActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.myAppointmentLv);
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Wait for at least the four rows checked below; fewer means the list has not
				// loaded yet.
				return adapter(lv).getCount() >= 4;
			}
		});
		// The confirmed booking is on the fourth working day, and its visit time is on the same
		// day.
		String confirmed = workingDay(3);
		assertEquals("王建国|主任医师|北京朝阳齿科医院|" + confirmed + "|洁牙|" + confirmed + " 09:30", myRow(lv, "洁牙并检查牙周"));
		// A pending row ends with the status text instead of a visit time.
		assertTrue(myRow(lv, "左下后牙补牙").matches("刘芳\\|.*\\|待确认"));
		assertTrue(myRow(lv, "复查").endsWith(" 10:00")); // visited
		assertTrue(myRow(lv, "根管治疗第二次").endsWith(" 14:30")); // missed
	}

	@Test
	public void aRowOfMyAppointmentsDeletesItAndFreesThePlace() {
		Backend.signIn(RuntimeEnvironment.getApplication(), P2, Backend.PASSWORD);
		String day = workingDayAfterToday();
		int taken = taken("105", day, "am");
		// Booked through the service instead of the screens, so only deletion is driven through
		// the UI.
		book("105", day, "am", "删除测试一");
		assertEquals(taken + 1, taken("105", day, "am"));
		MyAppointmentActivity a = Robolectric.buildActivity(MyAppointmentActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.myAppointmentLv);
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return myRow(lv, "删除测试一") != null;
			}
		});
		// Row count with the new booking, compared after the delete reply.
		final int before = adapter(lv).getCount();
		for (int i = 0; i < before; i++) {
			View v = adapter(lv).getView(i, null, lv);
			if (text(v, R.id.appointContentTv).equals("删除测试一")) {
				// Taps delete on the matching row and confirms it in the dialog.
				confirmDelete(v);
			}
		}
		// before the reply, another row's delete is tapped: the reply still removes the confirmed one
		View other = adapter(lv).getView(text(adapter(lv).getView(0, null, lv), R.id.appointContentTv).equals("删除测试一") ? 1 : 0, null, lv);
		String kept = text(other, R.id.appointContentTv);
		other.findViewById(R.id.delIb).performClick();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adapter(lv).getCount() == before - 1;
			}
		});
		// The second delete's dialog is still open and is cancelled, so only the first confirmed
		// row is gone.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();
		assertNotNull(myRow(lv, kept));
		assertEquals(null, myRow(lv, "删除测试一"));
		// The delete also removes the stored row and frees the morning, so the count is back to
		// its start.
		assertEquals(null, find("105", day, "删除测试一"));
		assertEquals(taken, taken("105", day, "am"));
	}

	@Test
	public void theCalendarsListDeletesABookingAndReloads() {
		Backend.signIn(RuntimeEnvironment.getApplication(), P2, Backend.PASSWORD);
		String day = workingDayAfterToday();
		int taken = taken("105", day, "am");
		book("105", day, "am", "删除测试二");
		final KCalendarActivity a = calendar("105", day);
		final ListView lv = (ListView) a.findViewById(R.id.myAppointmentLv);
		final int before = lv.getAdapter().getCount();
		// The new booking shows the booked mark on its day.
		assertTrue(marks(a, day).contains(R.drawable.icon_rili_ok));
		View row = null;
		for (int i = 0; i < before; i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			// A row is found by its day of the month plus its section text; the morning section is
			// compared here.
			if ((text(v, R.id.dayTv) + text(v, R.id.timeSectionTv)).equals(day.substring(8) + "(上午)")) {
				row = v; // this booking is P0002's only morning with 105 that day
			}
		}
		assertEquals("待确认", text(row, R.id.statusTv));
		confirmDelete(row);
		// The calendar's list reloads after the delete reply and shrinks by one.
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == before - 1;
			}
		});
		assertEquals(null, find("105", day, "删除测试二"));
		assertEquals(taken, taken("105", day, "am"));
	}

	// ------------------------------------------------------------------ helpers

	/** The calendar of a doctor, loaded and moved (by tapping the day) to the month of the given day. */
	private static KCalendarActivity calendar(String doctorId, String day) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KCalendarActivity.class);
		intent.putExtra("doctorId", doctorId);
		intent.putExtra("doctorName", "医生" + doctorId);
		KCalendarActivity a = Robolectric.buildActivity(KCalendarActivity.class, intent).setup().get();
		// Right after setup, the latest dialog is the loading dialog; the calendar is ready once
		// it closes.
		final Dialog loading = ShadowDialog.getLatestDialog();
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !loading.isShowing();
			}
		});
		// "yyyy-MM" is compared with today's month. For a later month, tapping the day's cell
		// moves the calendar there. This works only if the day shows in the current grid as a
		// trailing cell.
		if (!day.substring(0, 7).equals(today().substring(0, 7))) {
			cell(a, day).performClick();
			waitMarked(a, day);
		}
		return a;
	}

	/**
	 * An empty mark list means the month is not loaded yet, so use this only for days expected to
	 * carry at least one mark.
	 */
	private static void waitMarked(final KCalendarActivity a, final String day) {
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !marks(a, day).isEmpty();
			}
		});
	}

	private static View cell(Activity a, String day) {
		// Cells are tagged with their "yyyy-MM-dd" string; the result is null if the day is not in
		// the grid.
		return a.findViewById(R.id.kCalendar).findViewWithTag(day);
	}

	/** The 42 dates of the calendar's grid. */
	private static String[] grid(Activity a) {
		ViewGroup k = (ViewGroup) a.findViewById(R.id.kCalendar);
		String[] out = new String[42];
		for (int i = 0; i < 42; i++) {
			// Child 0 of the calendar is not a date row, so row r of dates is child 1 + r. For
			// example, i = 41 reads child 6, column 6.
			out[i] = (String) ((ViewGroup) k.getChildAt(1 + i / 7)).getChildAt(i % 7).getTag();
		}
		return out;
	}

	/** The drawables marking a day of the calendar. */
	private static List<Integer> marks(Activity a, String day) {
		// Child 1 of a cell holds its ImageViews. Each image's drawable resource id is read
		// through Robolectric's shadow.
		ViewGroup lay = (ViewGroup) ((ViewGroup) cell(a, day)).getChildAt(1);
		List<Integer> out = new ArrayList<Integer>();
		for (int i = 0; i < lay.getChildCount(); i++) {
			out.add(shadowOf(((ImageView) lay.getChildAt(i)).getDrawable()).getCreatedFromResId());
		}
		return out;
	}

	/**
	 * Opens the booking screen directly with a section of "am" or "pm", without going through the
	 * calendar.
	 */
	private static MakeAppointmentActivity make(String doctorId, String day, String section) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeAppointmentActivity.class);
		intent.putExtra("doctorId", doctorId);
		intent.putExtra("appointedTime", day);
		intent.putExtra("appointedSection", section);
		return Robolectric.buildActivity(MakeAppointmentActivity.class, intent).setup().get();
	}

	private static AppointmentItemDialog openItems(MakeAppointmentActivity a) {
		a.findViewById(R.id.appointmentItemTv).performClick();
		// The item list loads asynchronously; return only once the item dialog is the latest one
		// and is showing.
		Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof AppointmentItemDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return (AppointmentItemDialog) ShadowDialog.getLatestDialog();
	}

	private static View row(ListView lv, int position) {
		// Builds a fresh row view each call (null convertView), so read the state from the
		// returned view after every action.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static void tick(ListView lv, int... positions) {
		// Each click toggles its checkbox, so listing a position twice leaves it unticked.
		for (int p : positions) {
			((CheckBox) row(lv, p).findViewById(R.id.itemCb)).performClick();
		}
	}

	/** Answers the gallery pick that the photo dialog starts with a picture file. */
	private static void addPhoto(MakeAppointmentActivity a) throws Exception {
		a.findViewById(R.id.addPicIb).performClick();
		// The local-picture choice starts a gallery pick with ACTION_GET_CONTENT.
		ShadowDialog.getLatestDialog().findViewById(R.id.takeLocal).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = new File(a.getCacheDir(), "appoint.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		// Writes a small 40×30 JPEG into the cache dir and returns its file Uri as the pick
		// result.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// After one photo, the gallery view has two children.
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.photoGallery)).getChildCount());
	}

	private static Adapter adapter(ListView lv) {
		Adapter ad = lv.getAdapter();
		// A list with header or footer views wraps its adapter; unwrapping it makes positions and
		// counts cover only data rows.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/** A row of MyAppointmentActivity by its content: doctor|grade|hospital|day|items|visit time. */
	private static String myRow(ListView lv, String content) {
		for (int i = 0; i < adapter(lv).getCount(); i++) {
			View v = adapter(lv).getView(i, null, lv);
			if (text(v, R.id.appointContentTv).equals(content)) {
				return text(v, R.id.doctorNameTv) + "|" + text(v, R.id.doctorProfessionTv) + "|" + text(v, R.id.hospitalNameTv)
						+ "|" + text(v, R.id.appointmentTimeTv) + "|" + text(v, R.id.remarkTv) + "|" + text(v, R.id.visityTimeTv);
			}
		}
		// Null when no row has this content. Tests use that both to wait for a row and to check
		// that it is gone.
		return null;
	}

	private static void confirmDelete(View row) {
		row.findViewById(R.id.delIb).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Checks the confirm button's text before clicking it; the view id is used as spelled.
		assertEquals("删除", text(d.findViewById(R.id.confrimBtn)));
		d.findViewById(R.id.confrimBtn).performClick();
	}

	/** Books through the app's service, as MakeAppointmentActivity sends it. */
	private static void book(String doctorId, String day, String section, String content) {
		Backend.Inbox inbox = new Backend.Inbox();
		AppService.getUserService().saveAppointment(RuntimeEnvironment.getApplication(), doctorId,
				App.Info.getUserInfo(RuntimeEnvironment.getApplication()).getCode(), day, "3,", section, content, "40", "2",
				new ArrayList<String>(), inbox);
		// inbox.await() blocks until the reply arrives. Any result code other than MM1000 fails
		// the test.
		assertEquals("MM1000", ((BaseResultHandler) inbox.await().obj).getBaseResult().getResultCode());
	}

	private static int taken(String doctorId, String day, String section) {
		int n = 0;
		for (JSONObject a : appointments()) {
			// Counts stored rows for the doctor, day and half from every patient, which is why
			// callers compare before and after.
			if (a.getString("doctorId").equals(doctorId) && a.getString("date").equals(day) && a.getString("section").equals(section)) {
				n++;
			}
		}
		return n;
	}

	private static JSONObject find(String doctorId, String day, String content) {
		for (JSONObject a : appointments()) {
			// Returns the first stored row that matches, or null.
			if (a.getString("doctorId").equals(doctorId) && a.getString("date").equals(day) && a.getString("content").equals(content)) {
				return a;
			}
		}
		return null;
	}

	private static List<JSONObject> appointments() {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : Backend.server().table("appointments")) {
			// Each table row is cast to JSONObject; a row of another type fails here.
			out.add((JSONObject) o);
		}
		return out;
	}

	// ------------------------------------------------------------------ dates, as the stand-in makes its schedules

	private static Calendar midnight() {
		Calendar c = Calendar.getInstance();
		// The time of day is cleared, so adding days and formatting depend only on the date.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static String format(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static String today() {
		return format(midnight());
	}

	/** The n-th working day (Monday to Saturday) from today, 0 being the first on or after today. */
	private static String workingDay(int n) {
		Calendar c = midnight();
		// Starting at -1, the first non-Sunday day becomes 0. For example, from a Saturday with n
		// = 1, Saturday is 0, Sunday is skipped, and Monday is 1.
		int count = -1;
		while (true) {
			if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && ++count == n) {
				return format(c);
			}
			c.add(Calendar.DATE, 1);
		}
	}

	/** The first working day after today (today's halves close in the evening). */
	private static String workingDayAfterToday() {
		Calendar c = midnight();
		do {
			// Always at least tomorrow; from a Saturday this skips Sunday and lands on Monday.
			c.add(Calendar.DATE, 1);
		} while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
		return format(c);
	}

	/** The first working day of the month months after this one. */
	private static String firstWorkingDayOf(int months) {
		Calendar c = midnight();
		// Setting day 1 before adding months keeps the result in the target month instead of
		// clamping a late day such as the 31st.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, months);
		while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			c.add(Calendar.DATE, 1);
		}
		return format(c);
	}

	/** A Sunday in the month of the day. */
	private static String sundayOf(String day) {
		Calendar c = Calendar.getInstance();
		// Calendar months are zero-based, hence the minus one. The loop stops within the first
		// seven days, at the month's first Sunday.
		c.set(Integer.parseInt(day.substring(0, 4)), Integer.parseInt(day.substring(5, 7)) - 1, 1);
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
			c.add(Calendar.DATE, 1);
		}
		return format(c);
	}

	private static String month(String day, String pattern) {
		try {
			return new SimpleDateFormat(pattern).format(new SimpleDateFormat("yyyy-MM-dd").parse(day));
		} catch (Exception e) {
			// A parse failure becomes an AssertionError, so callers need no throws clause and the
			// test fails at once.
			throw new AssertionError(e);
		}
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static String text(View v, int id) {
		return text(v.findViewById(id));
	}

	private static String text(View v) {
		// A missing view fails as an assertion; a view that is not a TextView fails on the cast.
		assertNotNull(v);
		return ((TextView) v).getText().toString();
	}
}
