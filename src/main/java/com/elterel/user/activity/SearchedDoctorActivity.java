/*
 * Lets the user search for doctors and hospitals within a chosen city and open a result. On start
 * it shows the stored location address as the current city and requests the city list, which is
 * handed to the city picker dialog. Pressing search, or picking a city while the search box has
 * text, sends the trimmed query and the city label's text. Both requests reply through one
 * Handler, which dismisses the loading dialog and branches on msg.what to replace either the city
 * list or the result list. Tapping a result opens either a doctor's detail screen or a hospital's
 * doctor list, depending on the result's type.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.user.constant.App;
import com.elterel.user.json.CityInfosResHandler;
import com.elterel.user.json.HosDocInfosResHandler;
import com.elterel.user.model.CityInfo;
import com.elterel.user.model.CityInfosRes;
import com.elterel.user.model.HosDocInfo;
import com.elterel.user.model.HosDocInfosRes;
import com.elterel.user.service.AppService;
import com.elterel.user.view.dlg.CityDialog;
import com.elterel.user.view.dlg.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchedDoctorActivity extends Activity {
	private TextView currentCityTv;
	private EditText searchConditionEt;
	private ImageButton searchIb;
	private ListView searchResultLv;

	/**
	 * Starts empty and is given to CityDialog before any data exists. The GET_CITY reply replaces
	 * it and passes the new list to the dialog through setCitys, so the positions the dialog
	 * reports index into this field.
	 */
	private List<CityInfo> cityInfos = new ArrayList<CityInfo>();
	/**
	 * Current search results. The adapter reads this field on every call, so replacing the
	 * reference and then calling notifyDataSetChanged is enough to show a new result set.
	 */
	private List<HosDocInfo> hosDocInfos = new ArrayList<HosDocInfo>();

	private Adapter adapter;
	private CityDialog cityDialog;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searched_doctor);
		initView();
		initViewData();
		initEvent();
	}

	private void initView() {
		currentCityTv = (TextView) findViewById(R.id.currentCityTv);

		// The dialog is built while the city list is still empty; cities arrive later in the
		// GET_CITY reply.
		cityDialog = new CityDialog(this, cityInfos);

		searchConditionEt = (EditText) findViewById(R.id.searchConditionEt);
		searchIb = (ImageButton) findViewById(R.id.searchIb);

		searchResultLv = (ListView) findViewById(R.id.searchResultLv);

		loadingDialog = new LoadingDialog(this, R.style.customDialog);
	}

	private void initViewData() {
		// 设置当前城市
		currentCityTv.setText(App.location.addr);

		adapter = new Adapter();
		searchResultLv.setAdapter(adapter);

		loadingDialog.show();
		// The reply comes back on handler as GET_CITY, and handling it closes the loading dialog
		// shown just above.
		AppService.getCityService().getCity("", handler);
	}

	private void initEvent() {
		searchResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View converView,
					int position, long id) {
				// The row position indexes hosDocInfos directly, matching the adapter's row order.
				// A type other than "1" or "2" makes the tap do nothing.
				HosDocInfo hosDocInfo = hosDocInfos.get(position);
				if (hosDocInfo.getType().equals("1")) { // 点击医生，进入医生详情页面
					Intent intent = new Intent(SearchedDoctorActivity.this,
							DoctorDetailActivity.class);
					intent.putExtra("doctorId", hosDocInfo.getDocId());
					intent.putExtra("hospitalId", hosDocInfo.getHosId());
					startActivity(intent);
				}
				else if (hosDocInfo.getType().equals("2")) { // 点击医院，进入医院医生页面
					Intent intent = new Intent(SearchedDoctorActivity.this,
							NearbyHospitalDoctorActivity.class);
					intent.putExtra("hospitalId", hosDocInfo.getHosId());
					intent.putExtra("hospitalName", hosDocInfo.getName());
					startActivity(intent);
				}
			}

		});

		searchIb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input made only of spaces counts as empty and shows a prompt without sending
				// anything. Otherwise both values are trimmed before sending, e.g. "  tooth " is
				// sent as "tooth".
				if (searchConditionEt.getText().toString().trim().equals("")) {
					Toast.makeText(SearchedDoctorActivity.this, "请输入搜索条件", Toast.LENGTH_SHORT)
							.show();
				} else {
					loadingDialog.show();
					AppService.getHospitalService().getHosOrDoc(
							searchConditionEt.getText().toString().trim(),
							currentCityTv.getText().toString().trim(), handler);
				}
			}

		});

		currentCityTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				cityDialog.show();
			}

		});

		cityDialog.setOnCityListener(new CityDialog.OnCityListener() {

			@Override
			public void onCityChoose(int position) {
				// Later searches send this label's text as the city, so changing it changes the
				// scope of every following query.
				currentCityTv.setText(cityInfos.get(position).getCnName());
				// 当城市改变时，记得重新搜索
				if (!searchConditionEt.getText().toString().trim().equals("")) {
					loadingDialog.show();
					AppService.getHospitalService().getHosOrDoc(
							searchConditionEt.getText().toString().trim(),
							currentCityTv.getText().toString().trim(), handler);
				}
			}
		});
	}

	/**
	 * msg.what tells which request replied: GET_CITY for cities, SEARCH_HOS_DOC for search results.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so every reply, whether success or failure, clears the
			// loading dialog.
			loadingDialog.dismiss();

			switch (msg.what) {
			case App.function.GET_CITY: // 获取城市信息
				CityInfosResHandler cityInfosResHandler = (CityInfosResHandler) msg.obj;
				// An error code of -1 is shown as a network failure. Any other code means a
				// response object is present, and its result code decides the outcome.
				if (cityInfosResHandler.getErrorCode() == -1) {
					Toast.makeText(SearchedDoctorActivity.this, "网络连接失败...", Toast.LENGTH_SHORT)
							.show();
				} else {
					CityInfosRes cityInfosRes = cityInfosResHandler
							.getCityInfosRes();
					// Only result code MM1000 counts as success. Any other code shows the server's
					// message and leaves the previous city list in place.
					if (cityInfosRes.getResultCode().equals("MM1000")) {
						cityInfos = cityInfosRes.getObjectList();
						// 为城市Dialog传入城市数据
						cityDialog.setCitys(cityInfos);
					} else {
						Toast.makeText(SearchedDoctorActivity.this,
								cityInfosRes.getResultMassage(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case App.function.SEARCH_HOS_DOC: // 联想搜索
				HosDocInfosResHandler hosDocInfosResHandler = (HosDocInfosResHandler) msg.obj;
				if (hosDocInfosResHandler.getErrorCode() == -1) {
					Toast.makeText(SearchedDoctorActivity.this, "网络连接失败...", Toast.LENGTH_SHORT)
							.show();
				} else {
					HosDocInfosRes hosDocInfosRes = hosDocInfosResHandler
							.getHosDocInfosRes();
					if (hosDocInfosRes.getResultCode().equals("MM1000")) {
						// The returned records replace the previous results outright; earlier
						// results are not merged in.
						hosDocInfos = hosDocInfosRes.getResultMap().getRecords();
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(SearchedDoctorActivity.this,
								hosDocInfosRes.getResultMassage(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	public void back(View v) {
		finish();
	}

	// --------------------------------------------------------------------------
	// 适配器类
	// --------------------------------------------------------------------------
	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows hosDocInfos, so an empty result list shows no rows.
			return hosDocInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A new row inflates the item layout and stores its two TextViews in a Holder tag. A
			// recycled row reads the Holder back instead, so findViewById runs only once per row
			// view.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(SearchedDoctorActivity.this)
						.inflate(R.layout.item_searched_doc_hos, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.remark = (TextView) convertView
						.findViewById(R.id.remark);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			HosDocInfo hosDocInfo = hosDocInfos.get(position);
			// Both types fill the name and remark fields in the same way.
			if (hosDocInfo.getType().equals("1")) { // 医生
				holder.name.setText(hosDocInfo.getName());
				holder.remark.setText(hosDocInfo.getRemark());
			} else if (hosDocInfo.getType().equals("2")) { // 医院
				holder.name.setText(hosDocInfo.getName());
				holder.remark.setText(hosDocInfo.getRemark());
			}

			return convertView;
		}

		class Holder {
			TextView name;
			TextView remark;
		}

	}
}
