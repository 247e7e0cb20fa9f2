/*
 * Shows the user's consultations as an expandable list with pull-to-refresh and load-more paging.
 * Each request passes the activity, user code, page and handler to the consult service. handler
 * stops the list's spinner, replaces groups (status 0) or appends them (status 1), and then
 * expands every group. Tapping a child opens MyConsultDetailActivity with that child item. The
 * static isForeground flag is true only between onResume and the next onPause, onStop or
 * onDestroy.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.elterel.user.adapter.MyConsultAdapter;
import com.elterel.user.constant.App;
import com.elterel.user.json.ConsultInfosResHandler;
import com.elterel.user.model.ConsultInfosT;
import com.elterel.user.model.ConsultInfosTRes;
import com.elterel.user.service.AppService;
import com.elterel.user.view.RefreshExpandListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Descripton:我的咨询
 */
public class MyConsultActivity extends Activity
		implements
			RefreshExpandListView.OnRefreshListener,
			RefreshExpandListView.OnLoadListener,
			ExpandableListView.OnChildClickListener {
	private RefreshExpandListView myConsultLv; //我的咨询可扩展列表
	private MyConsultAdapter adapter; //我的咨询可扩展列表适配器
	/**
	 * Passed to MyConsultAdapter and changed in place by handler; each element is a group whose
	 * getValue list holds its children.
	 */
	private List<ConsultInfosT> consultInfosT = new ArrayList<ConsultInfosT>(); //我的咨询信息数据列表
	private int currentPage = 1; //当前页数
	private int mLoadStatus; //加载的状态:0下拉刷新，1上拉加载更多
	/**
	 * Static, so it is shared by all instances and readable without one; only onResume sets it
	 * true.
	 */
	public static boolean isForeground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_consult);
		initData();
		initView();
		initEvent();
		// initData is empty; initPageData sends page 1 because currentPage still holds its initial
		// value.
		initPageData();
	}

	//初始化数据
	private void initData() {
	}

	//初始化视图
	private void initView() {
		myConsultLv = (RefreshExpandListView) findViewById(R.id.myConsultLv);
	}

	//事件绑定
	private void initEvent() {
		myConsultLv.setOnRefreshListener(this);
		myConsultLv.setOnLoadListener(this);
		myConsultLv.setOnChildClickListener(this);
	}

	//初始化页面数据
	private void initPageData() {
		adapter = new MyConsultAdapter(MyConsultActivity.this, consultInfosT);
		myConsultLv.setAdapter(adapter);
		mLoadStatus = 0;
		AppService.getConsultService().getMyConsult(MyConsultActivity.this,
				App.Info.getUserInfo(MyConsultActivity.this).getCode(),
				currentPage, handler);
	}

	/**
	 * msg.what is not checked; every message is cast to ConsultInfosResHandler and handled as a
	 * consult-list reply.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//刷新视图停止刷新或加载
			if (mLoadStatus == 0) {
				myConsultLv.onRefreshComplete();
			} else if (mLoadStatus == 1) {
				myConsultLv.onLoadComplete();
			}

			ConsultInfosResHandler consultInfosResHandler = (ConsultInfosResHandler) msg.obj;
			if (consultInfosResHandler.getErrorCode() == -1) { //网络连接失败
				myConsultLv.setResultSize(0);
				Toast.makeText(MyConsultActivity.this, "网络连接失败...",
						Toast.LENGTH_SHORT).show();
			} else { //网络连接成功
				ConsultInfosTRes consultInfosRes = consultInfosResHandler
						.getConsultInfosRes();
				// "MM1000" is the only success code; in either mode, success ends by expanding all
				// groups.
				if (consultInfosRes.getResultCode().equals("MM1000")) { //访问成功
					if (mLoadStatus == 0) { //下拉刷新
						// Clearing before addAll makes a refresh replace the groups instead of
						// appending duplicates.
						consultInfosT.clear();
						consultInfosT.addAll(consultInfosRes.getObjectList());
						myConsultLv
								.setResultSize(consultInfosRes.getObjectList()
										.size());
						adapter.notifyDataSetChanged();
					} else if (mLoadStatus == 1) { //上拉加载更多
						consultInfosT.addAll(consultInfosRes.getObjectList());
						myConsultLv
								.setResultSize(consultInfosRes.getObjectList()
										.size());
						adapter.notifyDataSetChanged();
					}

					//展开expandlistview
					expandMyConsultLv();
				} else {
					myConsultLv.setResultSize(0);
					Toast.makeText(MyConsultActivity.this,
							consultInfosRes.getResultMassage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	//下拉刷新
	@Override
	public void onRefresh() {
		currentPage = 1;
		mLoadStatus = 0;
		AppService.getConsultService().getMyConsult(MyConsultActivity.this,
				App.Info.getUserInfo(MyConsultActivity.this).getCode(),
				currentPage, handler);
	}

	//上拉加载
	@Override
	public void onLoad() {
		// Raised before the request so the reply is for the next page; for example, a pull-up
		// after the first page asks for page 2.
		currentPage++;
		mLoadStatus = 1;
		AppService.getConsultService().getMyConsult(MyConsultActivity.this,
				App.Info.getUserInfo(MyConsultActivity.this).getCode(),
				currentPage, handler);
	}

	//子项点击事件
	@Override
	public boolean onChildClick(ExpandableListView parentView, View childView,
			int parentPosition, int childPosition, long id) {
		if (parentView == myConsultLv) {
			Intent intent = new Intent(MyConsultActivity.this,
					MyConsultDetailActivity.class);
			// Unlike the case list, parentPosition indexes consultInfosT with no offset.
			intent.putExtra("consultInfo",
					consultInfosT.get(parentPosition).getValue()
							.get(childPosition));
			startActivity(intent);
		}
		// Returning false reports the click as unhandled, so ExpandableListView still runs its
		// default handling after the detail screen starts.
		return false;
	}

	/**
	 * 展开我的咨询可扩展列表
	 */
	private void expandMyConsultLv() {
		// Called after notifyDataSetChanged, so the count includes appended groups; with 3 groups,
		// groups 0, 1 and 2 are expanded.
		int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			myConsultLv.expandGroup(i);
		}
	}

	@Override
	protected void onResume() {

		// Set before super.onResume, so the flag is already true while the rest of resume runs.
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

		// Also cleared here and in onDestroy, so the flag stays false even if onPause was skipped.
		isForeground = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		isForeground = false;
		super.onDestroy();
	}
}
