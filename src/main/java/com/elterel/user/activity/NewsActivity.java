/*
 * Shows the signed-in user's news list page by page in a pull-to-refresh list, and opens a tapped
 * item in InformationDisplayActivity. Refresh and load-more both call the news service with the
 * user code, the page number and mHandler. mLoadStatus records which of the two is pending, so the
 * reply in mHandler can end the right spinner and either replace or append the items. newsInfos is
 * the same list the adapter holds, so the list is redrawn by changing it and then calling
 * notifyDataSetChanged.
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

import com.elterel.user.activity.R;
import com.elterel.user.adapter.NewsAdapter;
import com.elterel.user.constant.App;
import com.elterel.user.json.NewsInfosResHandler;
import com.elterel.user.model.NewsInfo;
import com.elterel.user.model.NewsInfosRes;
import com.elterel.user.service.AppService;
import com.elterel.user.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面
 * 
 */
public class NewsActivity extends Activity implements RefreshListView.OnLoadListener, RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener {

	/**
	 * Static, so other code can read it without an instance; it is true only between onResume and
	 * onPause.
	 */
	public static boolean isForeground = false;
	
	private RefreshListView newsLv;

	private List<NewsInfo> newsInfos = new ArrayList<NewsInfo>();
	private NewsAdapter adapter;

	/**
	 * 0 marks a pending refresh, whose reply replaces the list, and 1 a pending load-more, whose
	 * reply is appended.
	 */
	private int mLoadStatus;
	/**
	 * One-based page sent to the service. A refresh resets it to 1 and each load-more raises it
	 * before asking, so two loads after a refresh request pages 2 and then 3.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		
		initData();
		initView();
		initEvent();
		initViewData();
	}

	private void initData() {
		
	}
	
	private void initView() {
		newsLv = (RefreshListView) this.findViewById(R.id.newsLv);

	}

	private void initEvent() {
		newsLv.setOnItemClickListener(this);
		newsLv.setOnRefreshListener(this);
		newsLv.setOnLoadListener(this);
	}

	private void initViewData() {
		// The adapter gets this same list instance, so later clear and addAll calls on newsInfos
		// reach it without building a new adapter.
		adapter = new NewsAdapter(this, newsInfos);
		newsLv.setAdapter(adapter);
		
		// The first fetch counts as a refresh, so its reply fills the still-empty list.
		mLoadStatus = 0;
		AppService.getNewsService().getMyNews(this, App.Info.getUserInfo(this).getCode(), currentPage, mHandler);
	}

	@Override
	public void onRefresh() {
		mLoadStatus = 0;
		currentPage = 1;
		AppService.getNewsService().getMyNews(this,
				App.Info.getUserInfo(this).getCode(), currentPage, mHandler);
	}

	@Override
	public void onLoad() {
		mLoadStatus = 1;
		currentPage++;
		AppService.getNewsService().getMyNews(this,
				App.Info.getUserInfo(this).getCode(), currentPage, mHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
		try {
			if (adapterView == newsLv) {
				Intent intent = new Intent(this, InformationDisplayActivity.class);
				// List positions run one ahead of newsInfos: position 3 opens newsInfos.get(2).
				// Position 0 gives index -1, which throws and is caught, so nothing opens.
				intent.putExtra("newsInfo", newsInfos.get(position - 1));
				startActivity(intent);
			}
		} catch (Exception ex) {}
		
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case App.function.GET_MY_NEWS : // 消息列表获取结果
					// 加载完毕
					if (mLoadStatus == 0) { // 刷新时调用
						newsLv.onRefreshComplete();
					} else if (mLoadStatus == 1) { // 加载时调用
						newsLv.onLoadComplete();
					}
					
					NewsInfosResHandler newsInfosResHandler = (NewsInfosResHandler) msg.obj;
					if (newsInfosResHandler.getErrorCode() == -1) { // 处理网络错误
						newsLv.setResultSize(0);
						Toast.makeText(NewsActivity.this, "网络连接失败...", Toast.LENGTH_SHORT)
								.show();
						// A failed page is asked for again by the next load.
						if (mLoadStatus == 1) {
							currentPage--;
						}
						return;
					}
					NewsInfosRes newsInfosRes = newsInfosResHandler
							.getNewsInfosRes();
					// Only the result code MM1000 puts the returned objects into the list. Any
					// other code also steps a load-more page back and shows the server's message.
					if (newsInfosRes.getResultCode().equals("MM1000")) {
						if (mLoadStatus == 0) {
							// A refresh discards the old items before adding page 1.
							newsInfos.clear();
							newsInfos.addAll(newsInfosRes.getObjectList());
							newsLv.setResultSize(newsInfosRes.getObjectList()
									.size());
							adapter.notifyDataSetChanged();
						} else if (mLoadStatus == 1) {
							newsInfos.addAll(newsInfosRes.getObjectList());
							newsLv.setResultSize(newsInfosRes.getObjectList()
									.size());
							adapter.notifyDataSetChanged();
						}
					} else {
						newsLv.setResultSize(0);
						if (mLoadStatus == 1) {
							currentPage--;
						}
						Toast.makeText(NewsActivity.this,
								newsInfosRes.getResultMassage(),
								Toast.LENGTH_SHORT).show();
					}
					break;
			}
		};
	};
	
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
