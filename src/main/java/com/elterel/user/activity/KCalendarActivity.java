/*
 * Shows a doctor's monthly booking calendar and the user's appointments with that doctor. A month
 * is requested on start, on a month change, and on an add or delete broadcast; every request goes
 * through the doctor service to the same handler. That handler marks booked days and days with
 * free slots, stores the month's schedules and refreshes the appointment list. Clicking a free,
 * unbooked day opens a morning/afternoon dialog for that day's schedule, and choosing a section
 * starts the booking screen. Clicking a day from another month pages the calendar instead. Every
 * request parses its month from the text in dateTv, which is the state they all share.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.user.adapter.MyAppointmentSimpleAdapter;
import com.elterel.user.constant.App;
import com.elterel.user.json.ScheduleInfosResHandler;
import com.elterel.user.model.AppointmentInfo;
import com.elterel.user.model.ScheduleInfo;
import com.elterel.user.model.ScheduleInfosRes;
import com.elterel.user.service.AppService;
import com.elterel.user.view.KCalendar;
import com.elterel.user.view.dlg.LoadingDialog;
import com.elterel.user.view.dlg.TimeSectionDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class KCalendarActivity extends Activity implements View.OnClickListener, KCalendar.OnCalendarDateChangedListener, KCalendar.OnCalendarClickListener, TimeSectionDialog.OnSectionSelect {

	private ImageButton backIb;
	private TextView doctorNameTv;
	private TextView dateTv;
	private KCalendar kCalendar;
	private ListView myAppointmentLv;
	private LoadingDialog loadingDialog;
	private TimeSectionDialog timeSectionDialog; 
	private MyAppointmentSimpleAdapter adapter;
	private CustonReceiver receiver;
	
	private String doctorId;
	private String doctorName;
	/**
	 * Four formats work together. dateFormat is the month title shown in dateTv, plainMonthFormat
	 * parses the calendar's unpadded month, monthFormat is the yyyy-MM month sent to the service,
	 * and dayFormat matches the yyyy-MM-dd day strings used for clicks and marks.
	 */
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat plainMonthFormat;
	private SimpleDateFormat monthFormat;
	private SimpleDateFormat dateTimeFormat;
	private SimpleDateFormat dayFormat;
	/**
	 * The adapter holds this same list instance, so it is refilled in place rather than replaced.
	 */
	private List<AppointmentInfo> appointmentInfos = new ArrayList<AppointmentInfo>();
	/**
	 * Schedules of the month on screen; a click looks up the schedule for its day here.
	 */
	private List<ScheduleInfo> scheduleInfos = new ArrayList<ScheduleInfo>();
	private List<String> daysEnable = new ArrayList<String>();//可预约的日期
	private List<String> daysUsed  = new ArrayList<String>();//已经被约的日期
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_kcalendar);
		
		initData();
		initView();
		initEvent();
		initViewData();
	}
	private void initData() {
		doctorId = getIntent().getStringExtra("doctorId");
		doctorName = getIntent().getStringExtra("doctorName");
		dateFormat = new SimpleDateFormat("yyyy年MM月");
		plainMonthFormat = new SimpleDateFormat("yyyy年M月");
		monthFormat = new SimpleDateFormat("yyyy-MM");
		dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		receiver = new CustonReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elterel.user.appointment.del");
		filter.addAction("com.elterel.user.appointment.add");
		// Registered here and unregistered in onDestroy, so each instance registers once and
		// releases the receiver when destroyed.
		registerReceiver(receiver, filter);
	}
	private void initView() {
		backIb = (ImageButton) findViewById(R.id.backIb);
		doctorNameTv = (TextView) findViewById(R.id.doctorNameTv);
		dateTv = (TextView) findViewById(R.id.dateTv);
		kCalendar = (KCalendar) findViewById(R.id.kCalendar);
		myAppointmentLv = (ListView) findViewById(R.id.myAppointmentLv);
		loadingDialog = new LoadingDialog(this, R.style.customDialog);
		timeSectionDialog = new TimeSectionDialog(this, R.style.customDialog);
	}
	private void initEvent() {
		kCalendar.setOnCalendarDateChangedListener(this);
		kCalendar.setOnCalendarClickListener(this);
		timeSectionDialog.setOnSectionSelect(this);
		backIb.setOnClickListener(this);
	}
	
	private void initViewData() {
		doctorNameTv.setText(doctorName);
		// Later requests parse this month text back, so it must be set before the first request.
		dateTv.setText(dateFormat.format(new Date()));
		adapter = new MyAppointmentSimpleAdapter(this, appointmentInfos);
		myAppointmentLv.setAdapter(adapter);
		//初始化我的约信息和全月日历信息
		loadingDialog.show();
		try {
			// A month text such as Y年03月 is parsed and reformatted to Y-03 for the service; any
			// exception is swallowed.
			AppService.getDoctorService().getDoctorKCalendar(doctorId, App.getUserInfoFromSp(this).getCode(), 
					monthFormat.format(dateFormat.parse(dateTv.getText().toString().trim())), handler);
		} catch (Exception e) {}
	}

	@Override
	public void onCalendarClick(int row, int col, String dateFormat) {
		// A day that is both enabled and booked falls through and does nothing; only enabled,
		// unbooked days open the section dialog.
		if(daysEnable.contains(dateFormat)){
			if(!daysUsed.contains(dateFormat)){
				// Clears earlier highlights so that only the clicked day has the focused
				// background.
				kCalendar.removeAllBgColor();
				kCalendar.setCalendarDayBgColor(dateFormat, R.drawable.icon_calendar_day_focused);
				// Every schedule whose day matches is handed to the dialog, so if several match,
				// the dialog ends up holding the last one.
				for (ScheduleInfo s : scheduleInfos) {
					if(dayFormat.format(s.getDatetime()).equals(dateFormat)){
						timeSectionDialog.setScheduleInfo(s);
						timeSectionDialog.show();
					}
				}
				return;
			}
		}else{
			// For a day that is not enabled, the clicked month is compared with the shown month. A
			// monthFormat round trip cuts each to the first of its month. A later month pages
			// forward, an earlier one pages back, and the same month does nothing.
			try {
				Date curMonth = this.dateFormat.parse(dateTv.getText().toString().trim());
				Date clickMonth = dayFormat.parse(dateFormat);
				if(monthFormat.parse(monthFormat.format(clickMonth)).after(monthFormat.parse(monthFormat.format(curMonth)))){
					kCalendar.nextMonth();
				} else if(monthFormat.parse(monthFormat.format(clickMonth)).before(monthFormat.parse(monthFormat.format(curMonth)))){
					kCalendar.lastMonth();
				}
			} catch(Exception e) {}
		}
	}

	@Override
	public void onCalendarDateChanged(int year, int month) {
		try {
			// For year Y and month 3 the text is Y年3月. Parsing it with the unpadded format and
			// reformatting gives Y年03月, which the request then turns into Y-03.
			String text = new StringBuilder().append(year).append("年").append(month).append("月").toString();
			dateTv.setText(dateFormat.format(plainMonthFormat.parse(text)));
			// Old marks are cleared before the new month's reply adds its own.
			kCalendar.removeAllMarks();
			AppService.getDoctorService().getDoctorKCalendar(doctorId, App.getUserInfoFromSp(this).getCode(), 
					monthFormat.format(dateFormat.parse(dateTv.getText().toString().trim())), handler);
		} catch(Exception e) {}
	}
	

	@Override
	public void onAmSelect(String day) {
		// The dialog reports the chosen day, which goes to the booking screen with the doctor id
		// and the section "am"; onPmSelect differs only in sending "pm".
		timeSectionDialog.dismiss();
		Intent intent = new Intent(this, MakeAppointmentActivity.class);
		intent.putExtra("doctorId", doctorId);
		intent.putExtra("appointedTime", day);
		intent.putExtra("appointedSection", "am");
		startActivity(intent);
	}
	@Override
	public void onPmSelect(String day) {
		timeSectionDialog.dismiss();
		Intent intent = new Intent(this, MakeAppointmentActivity.class);
		intent.putExtra("doctorId", doctorId);
		intent.putExtra("appointedTime", day);
		intent.putExtra("appointedSection", "pm");
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		if(view == backIb){
			finish();
		}
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message closes the loading dialog; only GET_DOCTOR_SCHEDULE is handled, and
			// other codes are ignored.
			loadingDialog.dismiss();
			switch (msg.what) {
			
			case App.function.GET_DOCTOR_SCHEDULE:
				ScheduleInfosResHandler scheduleInfosResHandler = (ScheduleInfosResHandler) msg.obj;
				if(scheduleInfosResHandler.getErrorCode() == -1) {
					Toast.makeText(KCalendarActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
					return;
				}
				ScheduleInfosRes scheduleInfosRes = scheduleInfosResHandler.getScheduleInfosRes();
				if(scheduleInfosRes.getResultCode().equals("MM1000")){
					// Both marking methods also rebuild daysUsed and daysEnable, which
					// onCalendarClick checks.
					markerHasAppointDate(scheduleInfosRes);
					markerCanAppointDate(scheduleInfosRes);
					scheduleInfos.clear();
					scheduleInfos.addAll(scheduleInfosRes.getObjectList());
					appointmentInfos.clear();
					appointmentInfos.addAll(scheduleInfosRes.getResultMap().getAppointList());
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(KCalendarActivity.this, scheduleInfosRes.getResultMassage(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};
	//标记有约的日期
	private void markerHasAppointDate(ScheduleInfosRes scheduleInfosRes){
		HashSet<String> set = new HashSet<String>();
		// Booked times are collected in a set, so a day with several appointments appears only
		// once.
		for(AppointmentInfo a : scheduleInfosRes.getResultMap().getAppointList()){
			set.add(a.getUserAppointTime());
		}
		daysUsed.clear();
		daysUsed.addAll(set);
		kCalendar.addMarks(daysUsed, String.valueOf(0), R.drawable.icon_rili_ok);
	}
	
	//标记可约的日期
	private void markerCanAppointDate(ScheduleInfosRes scheduleInfosRes){
		HashSet<String> set = new HashSet<String>();
		for(ScheduleInfo s : scheduleInfosRes.getObjectList()){
			// A day is enabled when the total capacity of both sections exceeds the total
			// bookings. With capacities 5 and 5 and 4 and 6 booked, 10 minus 10 leaves 0, so the
			// day stays unmarked.
			if((s.getAmAppointNum() + s.getPmAppointNum()) - (s.getAmAppointedNum() + s.getPmAppointedNum()) > 0){
				// The first ten characters are the yyyy-MM-dd date, matching the day strings
				// checked in onCalendarClick.
				set.add(dateTimeFormat.format(s.getDatetime()).substring(0, 10));
			}
		}
		daysEnable.clear();
		daysEnable.addAll(set);
		kCalendar.addMarks(daysEnable, String.valueOf(1), R.drawable.icon_trigon_green);
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered before the superclass teardown, which pairs with the registration in
		// initData.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	class CustonReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// An add or delete broadcast reloads the month on screen, without showing the
				// loading dialog.
				kCalendar.removeAllMarks();
				AppService.getDoctorService().getDoctorKCalendar(doctorId, App.getUserInfoFromSp(context).getCode(),
						monthFormat.format(dateFormat.parse(dateTv.getText().toString().trim())), handler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
