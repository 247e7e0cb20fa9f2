/*
 * Lists the user's appointments in a pull-to-refresh list. initViewData binds the adapter to
 * appointmentInfos and sends the first request, and onRefresh sends the same request again. The
 * GET_MY_APPOINTMENTS reply ends the list's pending refresh or load state, then replaces or
 * extends the list and sets the list's result size.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.elterel.user.activity.R;
import com.elterel.user.adapter.MyAppointmentAdapter;
import com.elterel.user.constant.App;
import com.elterel.user.json.AppointmentInfosResHandler;
import com.elterel.user.model.AppointmentInfo;
import com.elterel.user.model.AppointmentInfosRes;
import com.elterel.user.service.AppService;
import com.elterel.user.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyAppointmentActivity extends Activity implements RefreshListView.OnRefreshListener{
	/**
	 * Set true in onResume and false on pause, stop and destroy.
	 */
	public static boolean isForeground = false;
	
	private RefreshListView myAppointmentLv; //我的预约
	private MyAppointmentAdapter adapter; //预约适配器
	
	/**
	 * Shared with the adapter, so replies change this list in place and then notify the adapter
	 * rather than building a new list.
	 */
	private List<AppointmentInfo> appointmentInfos = new ArrayList<AppointmentInfo>(); //预约信息
	
	/**
	 * Decides how a reply is applied: 0 replaces the list, 1 appends to it; initViewData and
	 * onRefresh both set 0.
	 */
	private int mLoadStatus; //状态：0 刷新，1 加载
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_appointment);
		initData();
		initView();
		initEvent();
		// Runs last because it needs the list view found in initView and the listener set in
		// initEvent.
		initViewData();
	}
	
	private void initData() {}

	private void initView() {
		myAppointmentLv = (RefreshListView)findViewById(R.id.myAppointmentLv);
	}
	
	private void initEvent() {
		myAppointmentLv.setOnRefreshListener(this);
	}
	
	private void initViewData() {
		adapter = new MyAppointmentAdapter(this, appointmentInfos);
		myAppointmentLv.setAdapter(adapter);
		mLoadStatus = 0;
		AppService.getUserService().getMyAppointment(this, "", App.Info.getUserInfo(this).getCode(), "", mHandler);
	}
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case App.function.GET_MY_APPOINTMENTS:
				// The pending refresh or load state is ended first, before any error return, so it
				// also ends on failure.
				if (mLoadStatus == 1) {
					myAppointmentLv.onLoadComplete();
				} else if (mLoadStatus == 0) {
					myAppointmentLv.onRefreshComplete();
				}
				AppointmentInfosResHandler appointmentInfosResHandler = (AppointmentInfosResHandler)msg.obj;
				if (appointmentInfosResHandler.getErrorCode() == -1) {
					Toast.makeText(MyAppointmentActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
					// setResultSize gets 0 on failure or an empty reply and 5 whenever rows come
					// back, e.g. a reply of 12 rows still passes 5.
					myAppointmentLv.setResultSize(0);
					return;
				}
				AppointmentInfosRes appointmentInfosRes = appointmentInfosResHandler.getAppointmentInfosRes();
				if (appointmentInfosRes.getResultCode().equals("MM1000")) {
					if (mLoadStatus == 1) {
						// Appends to what is shown, e.g. 5 shown plus 5 returned leaves 10.
						appointmentInfos.addAll(appointmentInfosRes.getObjectList());
						if (appointmentInfosRes.getObjectList().size() == 0) {
							myAppointmentLv.setResultSize(0);
						} else {
							myAppointmentLv.setResultSize(5);
						}
						adapter.notifyDataSetChanged();
					} else if (mLoadStatus == 0) {
						// Clearing first keeps rows from repeating, e.g. 3 old rows and a reply of
						// 4 leave 4.
						appointmentInfos.clear();
						appointmentInfos.addAll(appointmentInfosRes.getObjectList());
						if (appointmentInfosRes.getObjectList().size() == 0) {
							myAppointmentLv.setResultSize(0);
						} else {
							myAppointmentLv.setResultSize(5);
						}
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(MyAppointmentActivity.this, appointmentInfosRes.getResultMassage(), Toast.LENGTH_SHORT).show();
					myAppointmentLv.setResultSize(0);
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onRefresh() {
		mLoadStatus = 0;
		AppService.getUserService().getMyAppointment(this, "", App.Info.getUserInfo(this).getCode(), "", mHandler);
	}
	
	public void back(View v) {
		finish();
	}
	
	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		isForeground = false;
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		isForeground = false;
		super.onDestroy();
	}
}
