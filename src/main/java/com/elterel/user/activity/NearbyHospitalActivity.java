/*
 * Shows a paged list of hospitals around the user's located city, narrowed by an optionally chosen
 * city and a typed name. onCreate builds the views and listeners, then asks the shared location
 * client for one report; onReceiveLocation stores the coordinates and city in App.location and
 * sends the first page request. The first load, refresh, search, city choice and load-more all
 * call the hospital service with mHandler, after setting currentPage and mLoadStatus so
 * handleMessage knows whether to replace or append rows. Tapping the city label fetches the city
 * list for a dialog, and tapping a hospital opens its doctor list.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.elterel.user.activity.R;
import com.elterel.user.adapter.NearbyHospitalAdapter;
import com.elterel.user.constant.App;
import com.elterel.user.framework.BDLocationFrw;
import com.elterel.user.json.CityInfosResHandler;
import com.elterel.user.json.HospitalInfosResHandler;
import com.elterel.user.model.CityInfo;
import com.elterel.user.model.CityInfosRes;
import com.elterel.user.model.HospitalInfo;
import com.elterel.user.model.HospitalInfosRes;
import com.elterel.user.service.AppService;
import com.elterel.user.view.RefreshListView;
import com.elterel.user.view.dlg.CityDialog;
import com.elterel.user.view.dlg.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类名：NearbyHospitalActivity
 * 功能：附近医院
 * 
 */
public class NearbyHospitalActivity extends Activity implements
		BDLocationListener, RefreshListView.OnLoadListener, RefreshListView.OnRefreshListener {

	private RefreshListView nearbyHospitalLv;
	private EditText hospitalNameEt;
	private ImageButton searchIb;
	private TextView currentCityTv;
	
	private NearbyHospitalAdapter adapter;
	/**
	 * The same instance is handed to the adapter, so it is only changed in place with clear and
	 * addAll and never reassigned; notifyDataSetChanged then redraws the rows.
	 */
	private List<HospitalInfo> hospitalInfos = new ArrayList<HospitalInfo>();	// 医院列表数据集合
	/**
	 * Replaced by each successful city response and passed to the dialog again through setCitys,
	 * so the index from onCityChoose points into the list the dialog is showing.
	 */
	private List<CityInfo> cityInfos = new ArrayList<CityInfo>();	// 城市数据集合
	private int currentPage = 1;	// 分页起始页(默认为1)
	/**
	 * Set just before every hospital request; handleMessage reads it to choose refresh or load
	 * completion, to replace or append, and to decide whether a failed page must be rolled back.
	 */
	private int mLoadStatus;	// 正在加载状态(0 开始刷新加载，1 开始加载)
	
	/**
	 * Empty until the dialog is used; it then holds the chosen city's id, not its display name,
	 * and goes out with every hospital request.
	 */
	private String choosedCity = "";	// 要查询的城市
	
	private LoadingDialog loadingDialog;	// 加载进度对话框
	private CityDialog citiesDlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_hospital);
		initData();
		initView();
		initEvent();
		// Runs last because it shows loadingDialog from initView, and the report it leads to calls
		// initViewData, which needs the views and adapter.
		requestLocation();
	}
	
	/**
	 * 初始化组件数据
	 */
	private void initData() {
		
	}
	
	/**
	 * 初始化组件视图
	 */
	private void initView() {
		loadingDialog = new LoadingDialog(this, R.style.customDialog);
		citiesDlg = new CityDialog(this, cityInfos);
		
		nearbyHospitalLv = (RefreshListView) findViewById(R.id.nearbyHospitalLv);
		hospitalNameEt = (EditText) findViewById(R.id.hospitalNameEt);
		searchIb = (ImageButton) findViewById(R.id.searchIb);
		currentCityTv = (TextView) findViewById(R.id.currentCityTv);
		// Made before any fix, so a search or a chosen city can show its hospitals without one.
		adapter = new NearbyHospitalAdapter(this, hospitalInfos);
		nearbyHospitalLv.setAdapter(adapter);
	}
	
	/**
	 * 绑定组件视图数据
	 */
	private void initViewData() {
		// App.location has just been filled by onReceiveLocation, so this is the located city.
		currentCityTv.setText(App.location.addr);
		
		mLoadStatus = 0;
		AppService.getHospitalService().getNearbyHospitals(choosedCity, App.location.addr, App.location.lat, App.location.lon,
				currentPage, hospitalNameEt.getText().toString().trim(), mHandler);
	}
	
	/**
	 * 注册组件监听事件
	 */
	private void initEvent() {
		currentCityTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The reply arrives as GET_CITY in mHandler, which fills and opens the city
				// dialog; the hospital list is untouched until a city is picked.
				AppService.getCityService().getCity("", mHandler);
			}
		});
		citiesDlg.setOnCityListener(new CityDialog.OnCityListener() {
			
			@Override
			public void onCityChoose(int which) {
				// Page 1 with status 0 makes the reply replace the current rows instead of
				// appending to them.
				currentPage = 1;
				choosedCity = cityInfos.get(which).getId();
				currentCityTv.setText(cityInfos.get(which).getCnName());
				
				mLoadStatus = 0;
				AppService.getHospitalService().getNearbyHospitals(choosedCity, App.location.addr, App.location.lat, App.location.lon,
						currentPage, hospitalNameEt.getText().toString().trim(), mHandler);
			}
		});
		
		searchIb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentPage = 1;
				mLoadStatus = 0;
				
				AppService.getHospitalService().getNearbyHospitals(choosedCity, App.location.addr, App.location.lat, App.location.lon,
						currentPage, hospitalNameEt.getText().toString().trim(), mHandler);
			}
		});
		nearbyHospitalLv.setOnRefreshListener(this);
		nearbyHospitalLv.setOnLoadListener(this);
		nearbyHospitalLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					Intent intent = new Intent();
					intent.setClass(NearbyHospitalActivity.this, NearbyHospitalDoctorActivity.class);
					// Rows are one ahead of hospitalInfos, hence the minus one: a tap on position
					// 3 opens hospitalInfos.get(2), and a tap on position 0 gives index -1, whose
					// exception the catch ignores.
					intent.putExtra("hospitalId", hospitalInfos.get(position-1).getId());
					intent.putExtra("hospitalName", hospitalInfos.get(position-1).getName());
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
	}
	
	
	/**
	 * 刷新Listener回调
	 * 据用户选择的城市以及输入的医院名称刷新请求医院列表数据
	 */
	@Override
	public void onRefresh() {
		currentPage = 1;
		mLoadStatus = 0;
		AppService.getHospitalService().getNearbyHospitals(choosedCity, App.location.addr, App.location.lat, App.location.lon,
				currentPage, hospitalNameEt.getText().toString().trim(), mHandler);
	}
	
	/**
	 * 加载Listener回调
	 * 据用户选择的城市以及输入的医院名称加载请求该页医院列表数据
	 */
	@Override
	public void onLoad() {
		// The page is advanced before the request: after pages 1 and 2 this asks for 3, and if
		// that fails handleMessage drops it back to 2 so the next load-more asks for 3 again.
		currentPage ++;
		mLoadStatus = 1;
		AppService.getHospitalService().getNearbyHospitals(choosedCity, App.location.addr, App.location.lat, App.location.lon,
				currentPage, hospitalNameEt.getText().toString().trim(), mHandler);
	}
	
	/**
	 * back 按钮触发事件
	 * @param v
	 */
	public void back(View v) {
		finish();
	}
	
	/**
     * 请求地图定位
     */
    private void requestLocation() {
    	loadingDialog.show();
    	// Registered before starting so the first report reaches this activity; if the client is
    	// already running it is asked for a fresh report instead of being started again.
    	BDLocationFrw.instanse(getApplicationContext()).registerLocationListener(this);
		if (!BDLocationFrw.instanse(getApplicationContext()).isStarted())
			BDLocationFrw.instanse(getApplicationContext()).start();
		else
			BDLocationFrw.instanse(getApplicationContext()).requestLocation();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		loadingDialog.dismiss();
		// Unregistering and stopping after the first report, fix or not, keeps initViewData from
		// running again and reloading the list.
		BDLocationFrw.instanse(getApplicationContext()).unRegisterLocationListener(this);
		BDLocationFrw.instanse(getApplicationContext()).stop();
		// With no location no request is sent, so the list stays empty until a search, refresh or
		// city choice, which use whatever App.location already holds.
		if (null == location) {
    		Toast.makeText(NearbyHospitalActivity.this, "定位失败...", Toast.LENGTH_SHORT).show();
    	} else {
			// Stored as strings in the shared App.location, which every later request on this
			// screen reads.
			App.location.lat = String.valueOf(location.getLatitude());
			App.location.lon = String.valueOf(location.getLongitude());
			App.location.addr = location.getCity();
			
			initViewData();
    	}
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering again covers leaving before any report arrived, so a late report does not
		// call back into a finished activity.
		BDLocationFrw.instanse(getApplicationContext()).unRegisterLocationListener(this);
		super.onDestroy();
	}
	
	// Handler
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case App.function.GET_NEARBY_HOSPITAL:	// 获取附近医院信息
				// Completion is signalled first so the list's loading state ends whatever the
				// outcome below.
				if (0 == mLoadStatus) {
					nearbyHospitalLv.onRefreshComplete();
				} else if (1 == mLoadStatus) {
					nearbyHospitalLv.onLoadComplete();
				}
				HospitalInfosResHandler hospitalInfosResHandler = (HospitalInfosResHandler) msg.obj;
				// An error code of -1 shows a network-failure toast; a failed load-more gives its
				// page number back, and the list is told zero rows arrived.
				if (-1 == hospitalInfosResHandler.getErrorCode()) {
					if (1 == mLoadStatus) {
						currentPage--;
					}
					Toast.makeText(NearbyHospitalActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
					nearbyHospitalLv.setResultSize(0);
				} else {
					HospitalInfosRes hospitalInfosRes = hospitalInfosResHandler.getHospitalInfosRes();
					// Only the result code MM1000 is taken as success; load-more appends the page,
					// refresh replaces the list, and both pass the list the number of rows this
					// page returned.
					if (hospitalInfosRes.getResultCode().equals("MM1000")) {
						if (1 == mLoadStatus) {
							hospitalInfos.addAll(hospitalInfosRes.getObjectList());
							nearbyHospitalLv.setResultSize(hospitalInfosRes.getObjectList().size());
							adapter.notifyDataSetChanged();
						} else if (0 == mLoadStatus) {
							hospitalInfos.clear();
							hospitalInfos.addAll(hospitalInfosRes.getObjectList());
							nearbyHospitalLv.setResultSize(hospitalInfosRes.getObjectList().size());
							adapter.notifyDataSetChanged();
						}
					} else {
						if (1 == mLoadStatus) {
							currentPage--;
						}
						Toast.makeText(NearbyHospitalActivity.this, hospitalInfosRes.getResultMassage(), Toast.LENGTH_SHORT).show();
						nearbyHospitalLv.setResultSize(0);
					}
				}
				break;

			// The city reply leaves mLoadStatus, currentPage and the hospital rows unchanged.
			case App.function.GET_CITY:	// 获取所有城市信息
				CityInfosResHandler cityInfosResHandler = (CityInfosResHandler) msg.obj;
				if (-1 == cityInfosResHandler.getErrorCode()) {
					Toast.makeText(NearbyHospitalActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
				} else {
					CityInfosRes cityInfosRes = cityInfosResHandler.getCityInfosRes();
					if (cityInfosRes.getResultCode().equals("MM1000")) {
						cityInfos = cityInfosRes.getObjectList();
						citiesDlg.setCitys(cityInfos);
						citiesDlg.show();
					} else {
						Toast.makeText(NearbyHospitalActivity.this, cityInfosRes.getResultMassage(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
		
	};

}
