/*
 * Shows a paged list of system news that supports pull-to-refresh and load-more. Before each
 * request, currentPage and mLoadStatus are set, and the shared handler reads them to decide
 * whether to replace or append items and which list indicator to end. If a load-more request
 * fails, the page number is stepped back. The back key sends the user to the home screen instead
 * of finishing this screen. The static isForeground flag is true only between onResume and the
 * next onPause, onStop or onDestroy.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elterel.user.adapter.SysInfoAdapter;
import com.elterel.user.constant.App;
import com.elterel.user.json.NewsInfosResHandler;
import com.elterel.user.model.NewsInfo;
import com.elterel.user.model.NewsInfosRes;
import com.elterel.user.service.AppService;
import com.elterel.user.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统资讯页面
 */
public class SysInfoActivity extends Activity implements RefreshListView.OnRefreshListener,
		RefreshListView.OnLoadListener, AdapterView.OnItemClickListener {

	// 布局实例
	private RefreshListView dentalInfoLv;

	/**
	 * The adapter was built with this exact list, so it is changed in place with clear and addAll
	 * and never replaced.
	 */
	private List<NewsInfo> newsInfos = new ArrayList<NewsInfo>();
	/**
	 * The 1-based number of the page last requested.
	 */
	private int currentPage = 1;

	private SysInfoAdapter adapter;

	// 0正常刷新数据,1加载更多数据
	private int mLoadStatus;

	public static boolean isForeground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_info);

		initView();
		initViewData();
		initEvent();

	}

	/**
	 * 实例化布局组件
	 */
	private void initView() {
		// 实例化ListView对象
		dentalInfoLv = (RefreshListView) findViewById(R.id.dentalInfoLv);

	}

	/**
	 * 初始化数据和填充数据
	 */
	private void initViewData() {

		adapter = new SysInfoAdapter(this, newsInfos);
		dentalInfoLv.setAdapter(adapter);

		// The first request counts as a refresh, so its reply replaces the list and ends the
		// refresh indicator.
		mLoadStatus = 0;// 0代表不是加载更多数据,1代表是加载更多数据
		AppService.getNewsService().getSysInformation(currentPage, handler);

	}

	/**
	 * 初始化监听事件
	 */
	private void initEvent() {
		dentalInfoLv.setOnRefreshListener(this);
		dentalInfoLv.setOnLoadListener(this);

		dentalInfoLv.setOnItemClickListener(this);
	}

	@Override
	public void onLoad() {
		// The page is advanced before the request is sent, and the handler steps it back if the
		// reply fails.
		currentPage++;
		mLoadStatus = 1;
		AppService.getNewsService().getSysInformation(currentPage, handler);

	}

	@Override
	public void onRefresh() {
		// A refresh restarts at page 1, and its reply replaces the list rather than appending to
		// it.
		currentPage = 1;
		mLoadStatus = 0;
		AppService.getNewsService().getSysInformation(currentPage, handler);

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case App.function.GET_SYS_INFORMATION: // 获取系统资讯
				if (mLoadStatus == 0) {
					dentalInfoLv.onRefreshComplete();
				} else if (mLoadStatus == 1) {
					dentalInfoLv.onLoadComplete();

				}

				NewsInfosResHandler newsInfosResHandler = (NewsInfosResHandler) msg.obj;
				if (newsInfosResHandler.getErrorCode() == -1) {
					Toast.makeText(SysInfoActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
					// A failed page is asked for again by the next load.
					if (mLoadStatus == 1) {
						currentPage--;
					}

					// A failed request reports a page size of 0 to the list.
					dentalInfoLv.setResultSize(0);
				} else {
					NewsInfosRes newsInfosRes = newsInfosResHandler
							.getNewsInfosRes();
					if (newsInfosRes.getResultCode().equals("MM1000")) {
						// For example, a refresh returning 10 items leaves 10 in the list, and a
						// load of page 2 returning 10 more brings the total to 20.
						if (mLoadStatus == 0) {
							newsInfos.clear();
							newsInfos.addAll(newsInfosRes.getObjectList());
							dentalInfoLv.setResultSize(newsInfosRes
									.getObjectList().size());
							adapter.notifyDataSetChanged();
						} else if (mLoadStatus == 1) {
							newsInfos.addAll(newsInfosRes.getObjectList());
							dentalInfoLv.setResultSize(newsInfosRes
									.getObjectList().size());
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(SysInfoActivity.this,
								newsInfosRes.getResultMassage(), Toast.LENGTH_SHORT).show();
						if (mLoadStatus == 1) {
							currentPage--;
						}

						dentalInfoLv.setResultSize(0);
					}
				}
				break;
		
			default:
				break;
			}
		};
	};

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		try {
			Intent intent = new Intent(SysInfoActivity.this, SysInfoDetailActivity.class);
			// The item for position p is newsInfos[p-1], so row 0 maps to no item. Any exception,
			// including an out-of-range index, is caught and the tap does nothing.
			intent.putExtra("newsInfo", newsInfos.get(position-1));
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Launching the home intent leaves this activity in place. Returning true consumes the
		// key, so the default back handling, which finishes the activity, does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			return true;
		}
		// Other keys, such as volume, keep their default handling.
		return super.onKeyDown(keyCode, event);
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
