/*
 * Shows a list of appointment items with confirm and cancel buttons, in a centered window sized to
 * 80% of the screen width and half its height. The constructor sets the layout, reads the screen
 * size, binds an adapter to an internal list and then wires both buttons. setAppointmentItemInfos
 * refills that list in place, so the adapter bound at construction sees the new rows. Confirm
 * passes the adapter's checked indexes to the listener, and cancel calls onCancel; neither button
 * dismisses the dialog itself.
 */
package com.elterel.user.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.elterel.user.activity.R;
import com.elterel.user.adapter.AppointmentItemAdapter;
import com.elterel.user.model.AppointmentItemInfo;

import java.util.ArrayList;
import java.util.List;

public class AppointmentItemDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private OnConfirmListener onConfirmListener;
	private ListView appointmentItemLv;
	private Button confirmBtn;
	private Button cancelBtn;
	/**
	 * The adapter holds this instance for the dialog's whole life, so new data is copied into it
	 * rather than assigned.
	 */
	private List<AppointmentItemInfo> list=new ArrayList<AppointmentItemInfo>();
	private AppointmentItemAdapter adapter;
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * setContentView must come before initView's findViewById calls, and initView must come before
	 * initViewData and initEvent, which use the views it finds.
	 */
	public AppointmentItemDialog(Context context,int theme){
		super(context,theme);
		setContentView(R.layout.dlg_appointment_item);
		this.context=context;
		initData();
		initView();
		initViewData();
		initEvent();
	}

	private void initData() {
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException.
		Display display=((Activity) context).getWindowManager().getDefaultDisplay();
		screenWidth=display.getWidth();
		screenHeight=display.getHeight();
	}
	
	private void initView() {
		appointmentItemLv=(ListView) findViewById(R.id.appointmentItemLv);
		confirmBtn=(Button) findViewById(R.id.confirmBtn);
		cancelBtn=(Button) findViewById(R.id.cancelBtn);
	}
	
	private void initViewData() {
		adapter=new AppointmentItemAdapter(context, list);
		appointmentItemLv.setAdapter(adapter);
	}
	
	private void initEvent() {
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks on either button do nothing and the dialog stays open.
		if(onConfirmListener!=null){
			if(v==confirmBtn)
				onConfirmListener.onConfirm(adapter.getCheckedIndex());
			else if(v==cancelBtn)
				onConfirmListener.onCancel();
		}
	}
	
	public void setAppointmentItemInfos(List<AppointmentItemInfo> list){
		// The list is cleared first so the result holds exactly the caller's items; a null
		// argument makes addAll throw NullPointerException.
		this.list.clear();
		this.list.addAll(list);
		adapter.notifyDataSetChanged();
	}
	
	public void setOnConfirmListener(OnConfirmListener listener){
		onConfirmListener=listener;
	}

	public interface OnConfirmListener{
		void onConfirm(List<Integer> indexs);
		void onCancel();
	}
		
	@Override
	public void show() {
		if(!isShowing()){
			super.show();
			getWindow().setGravity(Gravity.CENTER);
			// On a 1080 by 1920 pixel screen this gives a window of 864 by 960 pixels.
			getWindow().setLayout((int)(screenWidth*0.8), (int)(screenHeight*0.5));
		}
	}
	
	@Override
	public void dismiss() {
		if(isShowing()){
			super.dismiss();
		}
	}
}
