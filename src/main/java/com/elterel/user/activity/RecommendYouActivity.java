/*
 * Lists news items for the logged-in user in a paged pull-to-refresh list. onCreate requests the
 * first page, refresh resets to page 1, load-more increments currentPage, and every request sends
 * the user code from App.Info. Replies arrive in mHandler, which stops the list's indicator and
 * then replaces or appends newsInfos according to mLoadStatus. isForeground is a static flag that
 * is true only between onResume and onPause.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.elterel.user.activity.R;
import com.elterel.user.adapter.RecommendYouAdapter;
import com.elterel.user.constant.App;
import com.elterel.user.json.NewsInfosResHandler;
import com.elterel.user.model.NewsInfo;
import com.elterel.user.model.NewsInfosRes;
import com.elterel.user.service.AppService;
import com.elterel.user.view.RefreshListView;
import com.elterel.user.view.RefreshListView.OnLoadListener;
import com.elterel.user.view.RefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RecommendYouActivity extends Activity implements OnLoadListener, OnRefreshListener, OnItemClickListener {
	/**
	 * Static, so other code can read it without an instance. It is cleared in onPause, onStop and
	 * onDestroy.
	 */
	public static boolean isForeground = false;
    private RefreshListView recommendYouLv;
    private RecommendYouAdapter adapter;
    // 0: 刷新, 1: 加载更多
    private int mLoadStatus;
    
    /**
     * Shared by reference with the adapter created in initViewData, and updated in place.
     */
    private List<NewsInfo> newsInfos = new ArrayList<NewsInfo>();
    private int currentPage = 1;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_you);
		initData();
		initView();
	    initEvent();
		// Must come after initView, because it sets the adapter on recommendYouLv.
		initViewData();
	}

	private void initData() {

	}

	private void initView() {
		recommendYouLv = (RefreshListView) findViewById(R.id.recommendYouLv);

	}

	private void initEvent() {
		recommendYouLv.setOnItemClickListener(this);
		recommendYouLv.setOnRefreshListener(this);
		recommendYouLv.setOnLoadListener(this);
	}

	private void initViewData() {
		adapter = new RecommendYouAdapter(this, newsInfos);
		recommendYouLv.setAdapter(adapter);
		// The first request is treated as a refresh, so its reply replaces the empty list.
		mLoadStatus = 0;
		AppService.getNewsService().getMyInformation(this,App.Info.getUserInfo(this).getCode(), currentPage, mHandler);
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		mLoadStatus = 0;
		AppService.getNewsService().getMyInformation(this, App.Info.getUserInfo(this).getCode(), currentPage, mHandler);
	}

	@Override
	public void onLoad() {
		// Raised before the request. mHandler lowers it on a network failure or a non-success
		// code, so the same page is asked for again.
		currentPage++;
		mLoadStatus = 1;
		AppService.getNewsService().getMyInformation(this, App.Info.getUserInfo(this).getCode(), currentPage, mHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			if (parent == recommendYouLv) {
				Intent intent = new Intent(this, InformationDisplayActivity.class);
				// Positions are one ahead of newsInfos indexes. The NewsInfo object itself goes
				// into the extras, so it must be a Serializable or Parcelable type.
				intent.putExtra("newsInfo", newsInfos.get(position-1));
				startActivity(intent);
			}
		} catch (Exception e) {}

	}
	
	/***************************************  handler **********************************************/
	
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			 case App.function.GET_MY_INFORMATION :
			 				
			    // Stopping the indicator first means it never keeps spinning, whatever the reply.
			    if (mLoadStatus == 0) {
					recommendYouLv.onRefreshComplete();
				} else if (mLoadStatus == 1) {
					recommendYouLv.onLoadComplete();
				}
				
				NewsInfosResHandler newsInfosResHandler = (NewsInfosResHandler) msg.obj;

				if (newsInfosResHandler.getErrorCode() == -1) {
					// 网络出错
					recommendYouLv.setResultSize(0);//显示刷新或加载失败
					Toast.makeText(RecommendYouActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
					// A failed page is asked for again by the next load.
					if (mLoadStatus == 1) {
						currentPage--;
					}
					break;
				}

				NewsInfosRes newsInfosRes = newsInfosResHandler.getNewsInfosRes();
				if (newsInfosRes.getResultCode().equals("MM1000")) {
				/* 返回码正确 */

					if (mLoadStatus == 0) {
						// Refresh clears and refills the same list object that the adapter holds.
						newsInfos.clear();
						newsInfos.addAll(newsInfosRes.getObjectList());
						recommendYouLv.setResultSize(newsInfosRes.getObjectList().size());//显示刷新或加载的结果
						adapter.notifyDataSetChanged();

					} else if (mLoadStatus == 1) {
						// Load-more appends this page, and setResultSize receives only this page's
						// count.
						newsInfos.addAll(newsInfosRes.getObjectList());
						recommendYouLv.setResultSize(newsInfosRes.getObjectList().size());
						adapter.notifyDataSetChanged();
					}

				} else {
					recommendYouLv.setResultSize(0);//显示刷新或加载的结果
					if (mLoadStatus == 1) {
						currentPage--;
					}
					Toast.makeText(RecommendYouActivity.this,
							newsInfosRes.getResultMassage(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};
	@Override
	protected void onResume() {
		// Set before the super call and cleared in every later lifecycle callback.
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
