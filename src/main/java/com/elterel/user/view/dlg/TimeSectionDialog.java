/*
 * Lets the user pick the morning or afternoon slot of one schedule day in a dialog anchored to the
 * bottom of the screen. setScheduleInfo stores the day and refreshes both slot views at once. Each
 * slot is made unclickable when its bookings have reached capacity or, for today's date, when its
 * cutoff hour has passed. A click on a slot that is still open reports the day as a yyyy-MM-dd
 * string to the OnSectionSelect callback. setScheduleInfo must be called before the dialog is
 * shown, since both the refresh and the click handler read the schedule.
 */
package com.elterel.user.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.elterel.user.activity.R;
import com.elterel.user.model.ScheduleInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeSectionDialog extends Dialog implements View.OnClickListener {

	private OnSectionSelect onSectionSelect;
	private Context context;
	private TextView amTv;
	private TextView pmTv;
	private ScheduleInfo scheduleInfo;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public TimeSectionDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setContentView(R.layout.dlg_time_section);

		initData();
		initView();
		initEvent();

	}

	// 设置值班信息
	public void setScheduleInfo(ScheduleInfo scheduleInfo) {
		this.scheduleInfo = scheduleInfo;
		initViewData();
	}

	public void setOnSectionSelect(OnSectionSelect onSectionSelect) {
		this.onSectionSelect = onSectionSelect;
	}

	private void initData() {

	}
	
	private void initView() {
		amTv = (TextView) findViewById(R.id.amTv);
		pmTv = (TextView) findViewById(R.id.pmTv);
	}
	
	private void initViewData() {
		// A slot stays open only while capacity exceeds bookings: with 10 allowed, 9 booked is
		// open, while 10 booked is full.
		if (scheduleInfo.getAmAppointNum() > scheduleInfo.getAmAppointedNum()) {
			amTv.setText("上午");
			amTv.setClickable(true);
		} else {
			amTv.setText("上午已满");
			amTv.setClickable(false);
		}

		if (scheduleInfo.getPmAppointNum() > scheduleInfo.getPmAppointedNum()) {
			pmTv.setText("下午");
			pmTv.setClickable(true);
		} else {
			pmTv.setText("下午已满");
			pmTv.setClickable(false);
		}

		// 如果是今天
		Date now = new Date();
		// Comparing the formatted dates ignores the time of day, so only a schedule dated today
		// gets the cutoff checks, and these override the capacity result.
		if (dateFormat.format(scheduleInfo.getDatetime())
				.equals(dateFormat.format(now))) {
			// 超过上午11点
			if (now.getHours() >= 11) {
				// At 11:30 today the morning slot closes, while the afternoon slot stays open
				// until 17:00.
				amTv.setText("预约时间已过");
				amTv.setClickable(false);
			}
			// 超过下午5点
			if (now.getHours() >= 17) {
				pmTv.setText("预约时间已过");
				pmTv.setClickable(false);
			}
		} 
	}

	private void initEvent() {
		amTv.setOnClickListener(this);
		pmTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Closed slots were made unclickable after their listeners were attached, so only open
		// slots reach these branches.
		if (v == amTv) {
			if (onSectionSelect != null) {
				onSectionSelect.onAmSelect(dateFormat.format(scheduleInfo
						.getDatetime()));
			}
		} else if (v == pmTv) {
			if (onSectionSelect != null) {
				onSectionSelect.onPmSelect(dateFormat.format(scheduleInfo
						.getDatetime()));
			}
		}
	}

	@Override
	public void show() {
		if (!isShowing()) {
			super.show();
			// Spans the full screen width at the bottom, unlike the centered alert dialogs.
			getWindow().setGravity(Gravity.BOTTOM);
			getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		}
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
		}
	}

	public interface OnSectionSelect {
		public void onAmSelect(String date);
		
		public void onPmSelect(String date);
	}
}
