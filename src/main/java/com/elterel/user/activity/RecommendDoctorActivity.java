/*
 * Shows a paged, pull-to-refresh list of recommended doctors for one city. On creation it shows a
 * loading dialog and asks the location framework for a single fix. onReceiveLocation stores the
 * coordinates and city in App.location and sends the first page request. Refresh, load-more and
 * choosing a city all send the same doctor-service request with currentPage and the chosen city
 * id. Every reply comes back through mHandler, which uses mLoadStatus to decide whether to replace
 * or append doctorInfos, and a tap on the city label fetches the city list that mHandler passes to
 * cityDlg before showing it.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.elterel.user.activity.R;
import com.elterel.user.adapter.CommonDoctorAdapter;
import com.elterel.user.constant.App;
import com.elterel.user.framework.BDLocationFrw;
import com.elterel.user.json.CityInfosResHandler;
import com.elterel.user.json.DoctorInfosResHandler;
import com.elterel.user.model.CityInfo;
import com.elterel.user.model.CityInfosRes;
import com.elterel.user.model.DoctorInfo;
import com.elterel.user.model.DoctorInfosRes;
import com.elterel.user.service.AppService;
import com.elterel.user.view.RefreshListView;
import com.elterel.user.view.RefreshListView.OnLoadListener;
import com.elterel.user.view.RefreshListView.OnRefreshListener;
import com.elterel.user.view.dlg.CityDialog;
import com.elterel.user.view.dlg.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class RecommendDoctorActivity extends Activity implements BDLocationListener, OnLoadListener, OnRefreshListener,
		OnItemClickListener, OnClickListener {
	
	private TextView currentCity;
	private RefreshListView doctorsLv;
	
	private CityDialog cityDlg;
	private LoadingDialog loadingDialog;
	
	private CommonDoctorAdapter adapter;
	
	/**
	 * Backing list shared by reference with the adapter. It is cleared and refilled in place and
	 * never reassigned, so the adapter always sees the current rows.
	 */
	private List<DoctorInfo> doctorInfos = new ArrayList<DoctorInfo>();
	/**
	 * 1-based number of the last page requested. onLoad raises it before sending, and mHandler
	 * lowers it again when that page fails.
	 */
	private int currentPage = 1;
	// 0: 刷新, 1: 加载更多
	private int mLoadStatus;
	
	/**
	 * Reassigned when a city list arrives, and cityDlg is handed the new list at that moment.
	 * onCityChoose reads this field, so a dialog position indexes the latest list.
	 */
	private List<CityInfo> cityInfos = new ArrayList<CityInfo>();
	/**
	 * Empty until a city is picked in cityDlg. Refresh and load-more send it together with the
	 * located city name.
	 */
	private String choosedCity = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_doctor);
		initView();
		initEvent();
		// Runs last because its callback writes into currentCity and sends a request, so the views
		// and listeners must already exist.
		requestLocation();
	}

	private void initView() {
		loadingDialog = new LoadingDialog(this, R.style.customDialog);
		cityDlg = new CityDialog(this, cityInfos);
		currentCity = (TextView) findViewById(R.id.currentCity);
		doctorsLv = (RefreshListView) findViewById(R.id.doctorsLv);
		adapter = new CommonDoctorAdapter(this, doctorInfos,true);
		doctorsLv.setAdapter(adapter);
	}

	private void initEvent() {
		currentCity.setOnClickListener(this);
		doctorsLv.setOnItemClickListener(this);
		doctorsLv.setOnRefreshListener(this);
		doctorsLv.setOnLoadListener(this);
		cityDlg.setOnCityListener(new CityDialog.OnCityListener() {
			
			@Override
			public void onCityChoose(int position) {
				// Choosing a city restarts at page 1 as a refresh (mLoadStatus 0), so the reply
				// replaces the list instead of appending to it.
				currentPage = 1;
				choosedCity = cityInfos.get(position).getId();
				currentCity.setText(cityInfos.get(position).getCnName());
				mLoadStatus = 0;
				AppService.getDoctorService().getDoctorsByHospitalOrRecommend("", "", currentPage, choosedCity, "", mHandler);
			}
		});
		
	}

	private void initViewData() {
		// addr holds the city name written by onReceiveLocation just before this call.
		currentCity.setText(App.location.addr);
		//获取推荐医生
		mLoadStatus = 0;
		// The first load sends an empty city id and the located city name, because choosedCity is
		// still empty at this point.
		AppService.getDoctorService().getDoctorsByHospitalOrRecommend("", "", currentPage, "", App.location.addr, mHandler);
	}
	
	@Override
	public void onRefresh() {
		currentPage = 1;
		mLoadStatus = 0;
		AppService.getDoctorService().getDoctorsByHospitalOrRecommend("", "", currentPage, choosedCity, App.location.addr, mHandler);
	}

	@Override
	public void onLoad() {
		// Raised before the request. For example, from page 2 a load asks for page 3, and a failed
		// reply sets it back to 2 so the next load asks for page 3 again.
		currentPage++;
		mLoadStatus = 1;
		AppService.getDoctorService().getDoctorsByHospitalOrRecommend("", "", currentPage, choosedCity, App.location.addr, mHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			if (parent == doctorsLv) {
				// Only logged-in users reach the detail screen. Others are sent to login, and the
				// tapped doctor is not passed on.
				if (App.Info.getIsLogin(this)) {
    				//已经登录
    				Intent intent = new Intent(this, DoctorDetailActivity.class);
    				// List positions are one ahead of doctorInfos indexes, so position 1 reads
    				// index 0. Position 0 would throw, and the empty catch swallows it.
    				intent.putExtra("doctorId",doctorInfos.get(position-1).getId());
    				intent.putExtra("hospitalId",doctorInfos.get(position-1).getDoctorHospitalId());
    				intent.putExtra("fromFriendName", doctorInfos.get(position-1).getFromFriendName());
    				startActivity(intent);
    			} else {
    				//未登录，需要先进行登陆
    				Intent intent = new Intent(this, LoginActivity.class);
    				startActivity(intent);
    			}
			}
		} catch (Exception ex) {}
	}

	@Override
	public void onClick(View v) {
		if (v == currentCity) {
			// The city list is fetched on every tap. The dialog is shown only from mHandler, once
			// a success reply arrives.
			AppService.getCityService().getCity("", mHandler);
		}
	}
	
	private void requestLocation() {
		// Stays up until onReceiveLocation dismisses it.
		loadingDialog.show();
		BDLocationFrw.instanse(getApplicationContext()).registerLocationListener(this);
		// The framework instance is shared, so it is started only if it is not already running.
		if (!BDLocationFrw.instanse(getApplicationContext()).isStarted()) {
			BDLocationFrw.instanse(getApplicationContext()).start();
		}
		BDLocationFrw.instanse(getApplicationContext()).requestLocation();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		loadingDialog.dismiss();
		// One fix is enough, so the listener is removed and the client stopped before the result
		// is handled, including when it is null.
		BDLocationFrw.instanse(getApplicationContext()).unRegisterLocationListener(this);
		BDLocationFrw.instanse(getApplicationContext()).stop();
		if (location == null) {
			Toast.makeText(this, "定位失败...", Toast.LENGTH_SHORT).show();
			return;
		}
		
		App.location.lat = String.valueOf(location.getLatitude());
		App.location.lon = String.valueOf(location.getLongitude());
		App.location.addr = location.getCity();
		
		initViewData();
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered here as well, because the activity can close before any fix arrives.
		BDLocationFrw.instanse(getApplicationContext()).unRegisterLocationListener(this);
		super.onDestroy();
	}

	
	/***************************************** 各种handler *********************************************/
	
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case App.function.GET_CITY://城市列表数据已经到来
				CityInfosResHandler cityInfosResHandler = (CityInfosResHandler) msg.obj;
				// -1 is the network-failure code; in that case the dialog is not shown.
				if (cityInfosResHandler.getErrorCode() == -1) {
					//网络出错
					Toast.makeText(RecommendDoctorActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
					break;
				}
				
				CityInfosRes cityInfosRes = cityInfosResHandler.getCityInfosRes();
				// Only this result code is treated as success; any other code shows the server's
				// message.
				if (cityInfosRes.getResultCode().equals("MM1000")) {
					/* 返回码正确 */
					cityInfos = cityInfosRes.getObjectList();
					
					cityDlg.setCitys(cityInfos);
					cityDlg.show();
					
				} else {
					Toast.makeText(RecommendDoctorActivity.this,
							cityInfosRes.getResultMassage(), Toast.LENGTH_SHORT).show();
				}
				
				break;
				
   		 	case App.function.GET_DOCTORS_BY_HOSPITAL_OR_RECOMMEND://医生列表数据已经到来
   		 		
   		 		// The refresh or load indicator is stopped first, whatever the reply turns out to
   		 		// be.
   		 		if (mLoadStatus == 0) {
					doctorsLv.onRefreshComplete();
				} else if (mLoadStatus == 1) {
					doctorsLv.onLoadComplete();
				}
   		 		
   		 		DoctorInfosResHandler doctorInfosResHandler = (DoctorInfosResHandler) msg.obj;
   		 		if (doctorInfosResHandler.getErrorCode() == -1) {
   		 			//网络出错
   		 			if (mLoadStatus == 1) {
   		 				// Undoes the increment from onLoad so the same page is requested again.
   		 				currentPage--;
   		 			}
   		 			doctorsLv.setResultSize(0);
   		 			Toast.makeText(RecommendDoctorActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
   		 			break;
   		 		}
   		 		
   		 		DoctorInfosRes doctorInfosRes = doctorInfosResHandler.getDoctorInfosRes();
   		 		if (doctorInfosRes.getResultCode().equals("MM1000")) {
					/* 返回码正确 */
   		 			if (mLoadStatus == 0) {
   		 				// A refresh replaces the whole list. For example, with 20 rows loaded and
   		 				// a page-1 reply of 10, the list ends with 10.
   		 				doctorInfos.clear();
   		 				doctorInfos.addAll(doctorInfosRes.getObjectList());
   		 				doctorsLv.setResultSize(doctorInfosRes.getObjectList().size());
   		 				adapter.notifyDataSetChanged();
   		 				
   		 				// An empty first page is reported to the user as the city not yet being
   		 				// served.
   		 				if (doctorInfosRes.getObjectList().size() == 0) {
   		 					Toast.makeText(RecommendDoctorActivity.this, "本市尚未开通，敬请期待！", Toast.LENGTH_LONG).show();
   		 				}
					} else if (mLoadStatus == 1) {
						// Load-more appends. setResultSize receives this page's count, not the
						// total number of rows.
						doctorInfos.addAll(doctorInfosRes.getObjectList());
						doctorsLv.setResultSize(doctorInfosRes.getObjectList().size());
   		 				adapter.notifyDataSetChanged();
					}
   		 			
				} else {
					if (mLoadStatus == 1) {
						currentPage--;
					}
					doctorsLv.setResultSize(0);
					Toast.makeText(RecommendDoctorActivity.this, 
							doctorInfosRes.getResultMassage(), Toast.LENGTH_SHORT).show();
				}
   		 		
   		 		break;
			}
		};
	};
	
	//返回键
	public void back(View v) {
		finish();
	}
}
