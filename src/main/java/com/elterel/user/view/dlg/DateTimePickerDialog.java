/*
 * Lets the user pick a date on three cyclic number wheels: year from 1700 to the current year plus
 * 100, month and day. The choice is shown as a Chinese label and returned to a listener as a
 * year-month-day string joined by hyphens. curYear and curMonth start from the construction-time
 * calendar and are refreshed from the wheels only when the year or month wheel stops scrolling.
 * updateDay then rebuilds the day adapter to fit that month. Every read of the day takes the day
 * wheel's index modulo the month length plus one, which folds an index left over from a longer
 * month back into range.
 */
package com.elterel.user.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.elterel.user.activity.R;
import com.elterel.user.view.wheel.AbstractWheel;
import com.elterel.user.view.wheel.NumericWheelAdapter;
import com.elterel.user.view.wheel.OnWheelScrollListener;

import java.util.Calendar;

public class DateTimePickerDialog extends Dialog {
	private Context context;
	private AbstractWheel yearWheel;
	private NumericWheelAdapter yearAdapter;
	private AbstractWheel monthWheel;
	private NumericWheelAdapter monthAdapter;
	private AbstractWheel dayWheel;
	private NumericWheelAdapter dayAdapter;
	private TextView dateTv;
	private Button confrimBtn;
	private Button cancelBtn;
	private Calendar calendar;
	/**
	 * curMonth is 1-based, converted from Calendar.MONTH, which counts from 0.
	 */
	private int curYear;
	private int curMonth;
	private int curDay;
	private int screenWidth;
	private DateTimePickerDialog.OnClickListener onClickListener;
	
	public DateTimePickerDialog(Context context,int theme) {
		super(context,theme);
		setContentView(R.layout.dlg_datetimepicker);
		this.context=context;
		initData();
		initView();
		initViewData();
		initEvent();
	}
	
	private void initData() {
		// A single snapshot taken at construction; the wheels start on this date and it is not
		// refreshed afterwards.
		calendar=Calendar.getInstance();
		curYear=calendar.get(Calendar.YEAR);
		curMonth=calendar.get(Calendar.MONTH)+1;
		curDay=calendar.get(Calendar.DAY_OF_MONTH);
		// The context must be an Activity for this cast.
		screenWidth=((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
	}
	
	private void initView() {
		dateTv=(TextView) findViewById(R.id.dateTv);
		yearWheel=(AbstractWheel) findViewById(R.id.yearWheel);
		// Cyclic wheels wrap from the last item back to the first.
		yearWheel.setCyclic(true);
		// Item i of this adapter is year 1700 + i, the mapping that initViewData and updateDay
		// also use.
		yearAdapter=new NumericWheelAdapter(context, 1700, curYear+100);
		yearAdapter.setItemResource(R.layout.item_spinner_wheel);
		yearAdapter.setItemTextResource(R.id.wheelTv);
		yearAdapter.setTextTypeface(Typeface.DEFAULT);
		yearWheel.setViewAdapter(yearAdapter);
		monthWheel=(AbstractWheel) findViewById(R.id.monthWheel);
		monthWheel.setCyclic(true);
		// Month labels are zero-padded, so 3 is shown as "03"; item i is month i + 1.
		monthAdapter=new NumericWheelAdapter(context, 1, 12, "%02d");
		monthAdapter.setItemResource(R.layout.item_spinner_wheel);
		monthAdapter.setItemTextResource(R.id.wheelTv);
		monthAdapter.setTextTypeface(Typeface.DEFAULT);
		monthWheel.setViewAdapter(monthAdapter);
		dayWheel=(AbstractWheel) findViewById(R.id.dayWheel);
		dayWheel.setCyclic(true);
		// Sized to the starting month; updateDay replaces this adapter whenever the year or month
		// changes.
		dayAdapter=new NumericWheelAdapter(context, 1, getDaysInMonth(curMonth, curYear), "%02d");
		dayAdapter.setItemResource(R.layout.item_spinner_wheel);
		dayAdapter.setItemTextResource(R.id.wheelTv);
		dayAdapter.setTextTypeface(Typeface.DEFAULT);
		dayWheel.setViewAdapter(dayAdapter);
		confrimBtn=(Button) findViewById(R.id.confrimBtn);
		cancelBtn=(Button) findViewById(R.id.cancelBtn);
	}
	
	private void initViewData() {
		// Wheel indexes are zero-based, so month m sits at m - 1 and day d at d - 1.
		yearWheel.setCurrentItem(curYear-1700);
		monthWheel.setCurrentItem(curMonth-1);
		dayWheel.setCurrentItem(curDay-1);
		String year=String.valueOf(curYear);
		String month=String.format("%02d", curMonth);
		// At construction the index is curDay - 1, so this yields curDay itself; the modulo
		// matters only after the month changes.
		String day=String.format("%02d", dayWheel.getCurrentItem()%(getDaysInMonth(curMonth, curYear))+1);
		// parseInt drops the zero padding, so "03" and "07" are shown as 3 and 7 in the label.
		dateTv.setText(Integer.parseInt(year)+"年"+Integer.parseInt(month)+"月"+Integer.parseInt(day)+"日");
	}
	
	private void initEvent() {
		yearWheel.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// A year change can change February between 28 and 29 days, so the day wheel is
				// rebuilt.
				updateDay();
			}
		});
		
		monthWheel.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				updateDay();
			}
		});
		
		dayWheel.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// Scrolling the day wheel updates only the label; curYear and curMonth keep the
				// values set by the last updateDay.
				String year=String.valueOf(curYear);
				String month=String.format("%02d", curMonth);
				String day=String.format("%02d", dayWheel.getCurrentItem()%(getDaysInMonth(curMonth, curYear))+1);
				dateTv.setText(Integer.parseInt(year)+"年"+Integer.parseInt(month)+"月"+Integer.parseInt(day)+"日");
			}
		});
		
		confrimBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the listener runs; with no listener the choice is
				// discarded.
				dismiss();
				if(onClickListener!=null){
					String year=String.valueOf(curYear);
					String month=String.format("%02d", curMonth);
					// Month and day are zero-padded and the year is at least 1700, so the result
					// always has four-digit, two-digit and two-digit fields.
					String day=String.format("%02d", dayWheel.getCurrentItem()%(getDaysInMonth(curMonth, curYear))+1);
					onClickListener.onClick(year+"-"+month+"-"+day);
				}
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void setOnClickListener(DateTimePickerDialog.OnClickListener onClickListener){
		this.onClickListener=onClickListener;
	}

	public interface OnClickListener{
		void onClick(String date);
	}
	
	private void updateDay() {
		// Both wheels are read here, so curYear and curMonth change only after a year or month
		// scroll.
		curYear=yearWheel.getCurrentItem()+1700;
		curMonth = monthWheel.getCurrentItem() +1;
		// A fresh adapter is built for the new month length, and the day wheel's index is not
		// reset. For example, index 30 after switching to a 28-day February gives 30 % 28 + 1 = 3
		// below.
		dayAdapter=new NumericWheelAdapter(context, 1, getDaysInMonth(curMonth, curYear), "%02d");
		dayAdapter.setItemResource(R.layout.item_spinner_wheel);
		dayAdapter.setItemTextResource(R.id.wheelTv);
		dayAdapter.setTextTypeface(Typeface.DEFAULT);
		dayWheel.setViewAdapter(dayAdapter);
		String year=String.valueOf(curYear);
		String month=String.format("%02d", curMonth);
		String day=String.format("%02d", dayWheel.getCurrentItem()%(getDaysInMonth(curMonth, curYear))+1);
		dateTv.setText(Integer.parseInt(year)+"年"+Integer.parseInt(month)+"月"+Integer.parseInt(day)+"日");
	}

	
	// month is 1-based (1 = January)
	private int getDaysInMonth(int month, int year) {
		int daysInMonth;
		// The caller passes wheel index plus one, so month stays within 1 to 12.
		switch (month){
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
		         daysInMonth = 31;
		         break;
		     case 4:
		     case 6:
		     case 9:
		     case 11:
		    	 daysInMonth = 30;
		    	 break;
		     case 2:    
		    	 // Gregorian leap rule: 1996 and 2000 give 29, while 1900 gives 28 because it is
		    	 // divisible by 100 but not by 400.
		    	 daysInMonth = (year%4==0 && year%100!=0 || year%400==0)?29:28;
		    	 break;
		     default:
		    	 // Reached only for a month outside 1 to 12.
		    	 throw new IllegalArgumentException("Invalid Month");
		 }
		return daysInMonth;
	}
	
	
	@Override
	public void show() {
		if(!isShowing()){
			super.show();
			getWindow().setGravity(Gravity.CENTER);
			// The width uses the screen width captured at construction; the height follows the
			// content.
			getWindow().setLayout((int)(screenWidth*0.8), LayoutParams.WRAP_CONTENT);
		}
	}
	
	@Override
	public void dismiss() {
		if(isShowing()){
			super.dismiss();
		}
	}
}
