/*
 * Shows doctors that the doctor service returns for the user's contact list, in a RefreshListView
 * backed by the doctorInfos list. Each request, whether from onCreate, onRefresh or onLoad, sends
 * the contacts string, currentPage and mHandler. Before each request, mLoadStatus records its
 * kind, so the reply knows which list indicator to stop and whether to replace or append rows.
 * Tapping a row opens doctor details, or the login screen when the user is not logged in. When
 * contacts access is forbidden, a dialog offers to open the system settings.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elterel.user.adapter.CommonDoctorAdapter;
import com.elterel.user.constant.App;
import com.elterel.user.json.DoctorInfosResHandler;
import com.elterel.user.model.DoctorInfo;
import com.elterel.user.model.DoctorInfosRes;
import com.elterel.user.service.AppService;
import com.elterel.user.view.RefreshListView;
import com.elterel.user.view.dlg.MyAlertDialog2;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists doctors matched against the user's phone contacts. Pull-to-refresh reloads page 1; loading
 * more appends the next page.
 */
public class FriendCircleDoctorActivity extends Activity implements AdapterView.OnItemClickListener, RefreshListView.OnLoadListener, RefreshListView.OnRefreshListener{

	/**
	 * Handed to the adapter in initViewData; the handler changes this same list in place and then
	 * calls notifyDataSetChanged so the rows follow.
	 */
	private List<DoctorInfo> doctorInfos = new ArrayList<DoctorInfo>();
	private CommonDoctorAdapter adapter;
	private MyAlertDialog2 alertDialog;
	private RefreshListView doctorsLv;
	/**
	 * Page number sent with each request, starting at 1; onRefresh resets it to 1 and onLoad
	 * increments it before sending, so two loads after start request pages 2 and then 3.
	 */
	private int currentPage = 1;
	// 0: refreshing, 1: loading more
	private int mLoadStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_circle_doctor);
		initData();
		initView();
		initEvent();
		initViewData();
	}
	
	private void initData()
	{
		
	}
	
	private void initView()
	{
		doctorsLv = (RefreshListView) findViewById(R.id.doctorsLv);
		
		// The dialog is built here so that initEvent can attach its button listeners, which means
		// initView must run before initEvent; it is shown only from initViewData.
		alertDialog = new MyAlertDialog2(this, R.style.customDialog);
		alertDialog.setTitle("朋友圈提示");
		alertDialog.setMsg("美美牙无法读取您的联系人列表！");
		alertDialog.setConfrimBtnText("去设置");
		alertDialog.setCancelBtnText("取消");
	}
	
	private void initEvent()
	{
		doctorsLv.setOnItemClickListener(this);
		doctorsLv.setOnRefreshListener(this);
		doctorsLv.setOnLoadListener(this);
		alertDialog.setOnClickListener(new MyAlertDialog2.OnClickListener() {
			
			@Override
			public void confrim() {
				alertDialog.dismiss();
				// Opens the general system settings screen through its action string.
				Intent intent = new Intent("android.settings.SETTINGS");
				startActivity(intent);
			}
			
			@Override
			public void cancel() {
				alertDialog.dismiss();
			}
		});
	}
	
	private void initViewData()
	{
		adapter = new CommonDoctorAdapter(this, doctorInfos, true);
		doctorsLv.setAdapter(adapter);
		
		// The first request counts as a refresh, so its reply clears the list, which is still
		// empty, and stops the refresh indicator.
		mLoadStatus = 0;
		
		// The reply is handled in mHandler under GET_DOCTORS_BY_FRIEND.
		AppService.getDoctorService().getDoctorsByFriends(this, App.Info.getMyContacts(this).toString(), currentPage, mHandler);
		
		// The request above is sent even when contacts access is forbidden; the dialog only
		// appears on top of the list.
		if(App.Info.isForbidContactsBook(this))
		{
			alertDialog.show();
		}
	}
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case App.function.GET_DOCTORS_BY_FRIEND:
				{
					if (mLoadStatus == 0)
					{
						// The matching indicator is stopped before the result is checked, so the
						// list leaves its busy state on network failure and on error codes too.
						doctorsLv.onRefreshComplete();
					}
					else if (mLoadStatus == 1)
					{
						doctorsLv.onLoadComplete();
					}
					
					DoctorInfosResHandler doctorInfosResHandler = (DoctorInfosResHandler)msg.obj;
					
					if (doctorInfosResHandler.getErrorCode() == -1)
					{
						// Reports zero new rows to the list, the same value an empty page would
						// give.
						doctorsLv.setResultSize(0);
						Toast.makeText(FriendCircleDoctorActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
						return;
					}
					
					DoctorInfosRes doctorInfosRes = doctorInfosResHandler.getDoctorInfosRes();
					
					// MM1000 is the only code treated as success; any other code shows the
					// server's own message and leaves the rows unchanged.
					if (doctorInfosRes.getResultCode().equals("MM1000"))
					{
						// A refresh replaces the rows; a reply while mLoadStatus is 1 appends them.
						if (mLoadStatus == 0)
						{
							doctorInfos.clear();
						}
						doctorInfos.addAll(doctorInfosRes.getObjectList());
						doctorsLv.setResultSize(doctorInfosRes.getObjectList().size());
						adapter.notifyDataSetChanged();
						
					}
					else
					{
						doctorsLv.setResultSize(0);
						Toast.makeText(FriendCircleDoctorActivity.this, doctorInfosRes.getResultMassage(), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
		
	};
	
	@Override
	public void onRefresh() {
		currentPage = 1;
		mLoadStatus = 0;
		AppService.getDoctorService().getDoctorsByFriends(this, App.Info.getMyContacts(this).toString(), currentPage, mHandler);
	}
	
	@Override
	public void onLoad() {
		currentPage++;
		mLoadStatus = 1;
		AppService.getDoctorService().getDoctorsByFriends(this, App.Info.getMyContacts(this).toString(), currentPage, mHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		try {
			if(adapterView == doctorsLv)
			{
				if(App.Info.getIsLogin(FriendCircleDoctorActivity.this))
				{
					Intent intent = new Intent(FriendCircleDoctorActivity.this, DoctorDetailActivity.class);
					// The list position is one greater than the index in doctorInfos, so position
					// 1 is the first doctor. The catch below ignores any exception raised here,
					// such as an out-of-range index for position 0, and the click then does
					// nothing.
					intent.putExtra("doctorId", doctorInfos.get(position-1).getId());
					intent.putExtra("hospitalId", doctorInfos.get(position-1).getDoctorHospitalId());
					intent.putExtra("fromFriendName", doctorInfos.get(position-1).getFromFriendName());
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(FriendCircleDoctorActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		} catch (Exception e) {
		}
	}
	
	public void back(View v)
	{
		finish();
	}
}
