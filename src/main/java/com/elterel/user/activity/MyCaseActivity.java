/*
 * Shows the signed-in user's medical cases in a pull-to-refresh list and pages through them with
 * the case service. A pull-down sets status 0 and asks for page 1, and the reply replaces the
 * list. A pull-up sets status 1 and asks for the next page, and the reply is appended. Every
 * request passes the user's code, the page and mHandler; mHandler stops the list's spinner, then
 * fills caseInfos or shows a toast. A case-add broadcast reloads from page 1, the add button opens
 * AddCaseActivity, and tapping a row opens CaseDetailActivity with that CaseInfo.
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
import android.widget.ImageButton;
import android.widget.Toast;

import com.elterel.user.adapter.MyCaseAdapter;
import com.elterel.user.constant.App;
import com.elterel.user.json.CaseInfosResHandler;
import com.elterel.user.model.CaseInfo;
import com.elterel.user.model.CaseInfosRes;
import com.elterel.user.service.AppService;
import com.elterel.user.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyCaseActivity extends Activity
		implements
			RefreshListView.OnRefreshListener,
			RefreshListView.OnLoadListener,
			View.OnClickListener,
			AdapterView.OnItemClickListener {

	/**
	 * Registered in initData and unregistered in onDestroy, so each created activity registers
	 * exactly once.
	 */
	private CustomReceiver customReceiver; //自定义接收者

	private ImageButton addCaseIb; //添加病历
	private RefreshListView myCaseLv; //我的病历列表

	private MyCaseAdapter adapter; //我的病历适配器
	/**
	 * This list object is handed to MyCaseAdapter; mHandler changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<CaseInfo> caseInfos = new ArrayList<CaseInfo>(); //我的病历列表
	/**
	 * Pages start at 1: onRefresh resets the page to 1, onLoad raises it before its request, and a
	 * failed load lowers it again.
	 */
	private int currentPage = 1; //当前页数
	/**
	 * Set before every request; the reply uses it to pick the completion callback and to choose
	 * between replacing and appending.
	 */
	private int mLoadStatus; //加载的状态:0下拉刷新，1上拉加载更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_case);
		// Registers the receiver first; views must be found before listeners are bound, and
		// initViewData goes last because it sends the first request.
		initData();
		initView();
		initEvent();
		initViewData();
	}

	//数据初始化
	private void initData() {
		//注册接收广播
		customReceiver = new CustomReceiver();
		IntentFilter filter = new IntentFilter(
				"com.elterel.user.case.add");
		registerReceiver(customReceiver, filter);
	}

	//视图初始化
	private void initView() {
		addCaseIb = (ImageButton) findViewById(R.id.addCaseIb);
		myCaseLv = (RefreshListView) findViewById(R.id.myCaseLv);
	}

	//事件绑定
	private void initEvent() {
		addCaseIb.setOnClickListener(this);
		myCaseLv.setOnItemClickListener(this);
		myCaseLv.setOnRefreshListener(this);
		myCaseLv.setOnLoadListener(this);
	}

	//视图数据初始化
	private void initViewData() {
		adapter = new MyCaseAdapter(this, caseInfos);
		myCaseLv.setAdapter(adapter);
		mLoadStatus = 0;
		currentPage = 1;
		// Status 0 and page 1 make the reply clear caseInfos and fill it with the first page.
		AppService.getCaseService().getMyCase(
				App.Info.getUserInfo(this).getCode(), currentPage,
				mHandler);
	}

	//主要是用来接收处理其他任务执行的结果信息的
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case App.function.GET_MY_CASE : //获取病例列表
					//刷新视图停止刷新或加载
					if (mLoadStatus == 0) {
						myCaseLv.onRefreshComplete();
					} else if (mLoadStatus == 1) {
						myCaseLv.onLoadComplete();
					}

					CaseInfosResHandler caseInfosResHandler = (CaseInfosResHandler) msg.obj;
					// An error code of -1 marks a failed connection; no response body is read in
					// that case.
					if (caseInfosResHandler.getErrorCode() == -1) { //网络连接失败
						myCaseLv.setResultSize(0);
						if (mLoadStatus == 1) { //加载失败，页数回退
							// Example: with pages 1 and 2 shown, onLoad raises currentPage to 3;
							// if that fails it drops back to 2, so the next pull-up asks for page
							// 3 again.
							currentPage--;
						}
						Toast.makeText(MyCaseActivity.this, "网络连接失败...",
								Toast.LENGTH_SHORT).show();
					} else { //网络连接成功
						CaseInfosRes caseInfosRes = caseInfosResHandler
								.getCaseInfosRes();
						// Only result code "MM1000" counts as success; any other code shows the
						// server's message instead.
						if (caseInfosRes.getResultCode()
								.equals("MM1000")) { //访问成功
							if (mLoadStatus == 0) { //下拉刷新
								// Clearing first is what makes a refresh replace old rows instead
								// of duplicating them.
								caseInfos.clear();
								caseInfos
										.addAll(caseInfosRes
												.getResultMap()
												.getList());
								myCaseLv.setResultSize(caseInfosRes
										.getResultMap().getList().size());
								adapter.notifyDataSetChanged();
							} else if (mLoadStatus == 1) { //上拉加载更多
								caseInfos
										.addAll(caseInfosRes
												.getResultMap()
												.getList());
								myCaseLv.setResultSize(caseInfosRes
										.getResultMap().getList().size());
								adapter.notifyDataSetChanged();
							}
						} else { //访问失败
							myCaseLv.setResultSize(0);
							if (mLoadStatus == 1) { //加载失败，页数回退
								currentPage--;
							}
							Toast.makeText(MyCaseActivity.this,
									caseInfosRes.getResultMassage(),
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				default :
					break;
			}
		}
	};

	//上拉加载
	@Override
	public void onLoad() {
		mLoadStatus = 1;
		// Raised before the call so the request and the reply both refer to the new page.
		currentPage++;
		AppService.getCaseService().getMyCase(
				App.Info.getUserInfo(this).getCode(), currentPage,
				mHandler);
	}

	//下拉刷新
	@Override
	public void onRefresh() {
		mLoadStatus = 0;
		currentPage = 1;
		AppService.getCaseService().getMyCase(
				App.Info.getUserInfo(this).getCode(), currentPage,
				mHandler);
	}

	//添加病例按钮
	@Override
	public void onClick(View v) {
		if (v == addCaseIb) {
			Intent intent = new Intent();
			intent.setClass(this, AddCaseActivity.class);
			startActivity(intent);
		}
	}

	//ListView子项点击事件
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		try {
			if (adapterView == myCaseLv) {
				Intent intent = new Intent(this, CaseDetailActivity.class);
				// The row position is shifted down by one before indexing caseInfos; if that index
				// is out of range, the catch below swallows the exception and nothing opens.
				intent.putExtra("caseInfo", caseInfos.get(position - 1));
				startActivity(intent);
			}
		} catch (Exception e) {

		}
	}

	// 返回键
	public void back(View v) {
		this.finish();
	}

	/**
	 * Unregisters before super.onDestroy to balance the registerReceiver call in initData.
	 */
	@Override
	protected void onDestroy() {
		// 取消接收广播
		unregisterReceiver(customReceiver);
		super.onDestroy();
	}

	//自定义用于接收广播的接收者
	class CustomReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again, although the filter only admits this one action.
			if (intent.getAction()
					.equals("com.elterel.user.case.add")) {
				// Rebuilds the adapter and requests page 1 again with status 0, so the response
				// replaces caseInfos.
				initViewData();
			}
		}
	}
}
