/*
 * Lists the user's visits in pages and opens either the appraisal form or the appraisal details
 * for a tapped visit. A pull-down reloads page 1 and replaces the list, while a load asks for the
 * next page and appends it. mLoadStatus tells mHandler which of the two a result belongs to. A
 * receiver registered in onCreate and removed in onDestroy runs the same reload whenever the
 * "com.elterel.user.visity.appraise" broadcast arrives.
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
import android.widget.AdapterView;
import android.widget.Toast;

import com.elterel.user.adapter.MyVisityAdapter;
import com.elterel.user.constant.App;
import com.elterel.user.json.VisityInfosResHandler;
import com.elterel.user.model.VisityInfo;
import com.elterel.user.model.VisityInfosRes;
import com.elterel.user.service.AppService;
import com.elterel.user.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyVisityActivity extends Activity implements RefreshListView.OnRefreshListener,RefreshListView.OnLoadListener,AdapterView.OnItemClickListener{
	
	private RefreshListView myVisityLv;
	
	private List<VisityInfo> visityInfos = new ArrayList<VisityInfo>();
	
	private MyVisityAdapter adapter;
	
	private int currentPage = 1;
	
	/**
	 * 0 means a refresh that replaces the list and 1 a load that appends; it is set before every
	 * request.
	 */
	private int mLoadStatus;
	
	private MyReceiver receiver;
	
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case App.function.GET_MY_VISITY:
				// The matching completion call runs before any result check, so the list leaves
				// its loading state even when the request fails.
				if (mLoadStatus == 0) {
					myVisityLv.onRefreshComplete();
				} else if (mLoadStatus == 1) {
					myVisityLv.onLoadComplete();
				}
				VisityInfosResHandler handler = (VisityInfosResHandler) msg.obj;
				if (handler.getErrorCode() == -1) {
					myVisityLv.setResultSize(0);
					Toast.makeText(MyVisityActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
					break;
				}
				VisityInfosRes res = handler.getVisityInfosRes();
				if (res.getResultCode().equals("MM1000")) {
					if (mLoadStatus == 0) {
						visityInfos.clear();
						visityInfos.addAll(res.getObjectList());
						// The size of the page just received is reported, so an empty page reports
						// 0.
						myVisityLv.setResultSize(res.getObjectList().size());
						adapter.notifyDataSetChanged();
					} else if (mLoadStatus == 1) {
						visityInfos.addAll(res.getObjectList());
						myVisityLv.setResultSize(res.getObjectList().size());
						adapter.notifyDataSetChanged();
					}
				} else {
					myVisityLv.setResultSize(0);
					Toast.makeText(MyVisityActivity.this,res.getResultMassage(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_visity);
		initData();
		initView();
		initEvent();
		initViewData();
	}

	private void initData() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("com.elterel.user.visity.appraise");
		registerReceiver(receiver, filter);
	}

	private void initView() {
		myVisityLv = (RefreshListView) findViewById(R.id.myVisityLv);
	}
	
	private void initEvent() {
		myVisityLv.setOnRefreshListener(this);
		myVisityLv.setOnLoadListener(this);
		myVisityLv.setOnItemClickListener(this);
	}
	
	private void initViewData() {
		adapter = new MyVisityAdapter(this, visityInfos);
		myVisityLv.setAdapter(adapter);
		mLoadStatus = 0;
		AppService.getVisityService().getMyVisity(
				this,
				App.Info.getUserInfo(this).getCode(), currentPage,
				mHandler);
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 drops all later pages, because the handler clears the list before
		// adding.
		currentPage = 1;
		mLoadStatus = 0;
		AppService.getVisityService().getMyVisity(
				this,
				App.Info.getUserInfo(this).getCode(), currentPage,
				mHandler);
	}

	@Override
	public void onLoad() {
		currentPage++;
		mLoadStatus = 1;
		AppService.getVisityService().getMyVisity(
				this,
				App.Info.getUserInfo(this).getCode(), currentPage,
				mHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// List positions are one ahead of visityInfos, so row 1 maps to index 0; a tap on row
			// 0 throws IndexOutOfBoundsException, which the empty catch ignores.
			if (parent == myVisityLv) {
				// An unappraised visit opens the form with the whole VisityInfo; an appraised one
				// opens the details with only its id as a string.
				if (!visityInfos.get(position - 1).getIsEvaluation()) {
					Intent intent = new Intent(this, VisityAppraiseActivity.class);
					intent.putExtra("visityInfo", visityInfos.get(position - 1));
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, VisityAppraiseDetailActivity.class);
					intent.putExtra("id", String.valueOf(visityInfos.get(position - 1).getId()));
					startActivity(intent);
				}
			}
		} catch (Exception e) {
		}
	}

	public void back(View view){
		finish();
	}
	
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	}
	
	@Override
	protected void onDestroy() {
		// This pairs with the registerReceiver call in initData, so broadcasts stop reaching
		// onRefresh once the screen is destroyed.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
