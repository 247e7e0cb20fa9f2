/*
 * Displays one news item as a web page. The NewsInfo arrives as a serialized intent extra, and its
 * content field is loaded as a URL into a WebView that has JavaScript enabled. A progress wheel
 * spins until the page reports 100% progress and is then hidden. The share button passes the item
 * to ShareUtil along with mHandler, which shows a toast for the success or failure message.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elterel.user.constant.App;
import com.elterel.user.model.NewsInfo;
import com.elterel.user.util.ShareUtil;
import com.elterel.user.view.ProgressWheel;

/**
 * 资讯详细页面（用网页方式完成）
 * 
 */
public class SysInfoDetailActivity extends Activity implements View.OnClickListener {
	private ImageButton shareIb;

	private WebView webContentWb;
	private ProgressWheel pw;

	private NewsInfo newsInfo;

	private ShareUtil shareUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_web_display);
		initData();
		initView();
		initViewData();
		initEvent();
	}

	private void initData() {

		// Reads the item that SysInfoActivity puts under the "newsInfo" key. This must run before
		// initViewData, which reads newsInfo.
		newsInfo = (NewsInfo) getIntent().getSerializableExtra("newsInfo");
		
		
		shareUtil = new ShareUtil();
	}

	private void initView() {
		shareIb = (ImageButton) findViewById(R.id.shareIb);

		pw = (ProgressWheel) findViewById(R.id.progressWheel);

		webContentWb = (WebView) findViewById(R.id.webContentWb);
		webContentWb.getSettings().setJavaScriptEnabled(true);
		webContentWb.getSettings().setBlockNetworkImage(false);
		webContentWb.setWebViewClient(new MyWebViewClient());
		webContentWb.setWebChromeClient(new MyWebChormeClient());
	}

	private void initViewData() {

		// A null or empty content field loads nothing and leaves the wheel unstarted.
		if (newsInfo.getContent() != null
				&& !newsInfo.getContent().equals("")) {
			pw.spin();
			webContentWb.loadUrl(newsInfo.getContent());
			
		}

	}

	private void initEvent() {
		shareIb.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == shareIb) {
			shareUtil.shareInfos(this, newsInfo, mHandler);
		}
	}

	public void back(View v) {
		finish();
	}

	/**
	 * 监听加载网页情况的方法
	 * 
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 载入网页
			view.loadUrl(url);

			// Returning true after loading the URL in this view keeps followed links inside the
			// WebView instead of handing them to another app.
			return true;
		}
	}

	/**
	 * 监听加载网页进度情况的方法
	 * 
	 */
	class MyWebChormeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The wheel stops only at 100. Setting it to GONE also frees its space in the layout.
			if (newProgress == 100) {
				pw.stopSpinning();
				pw.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * Receives the share outcome from ShareUtil; message codes other than success or failure are
	 * ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case App.function.SHARE_SUCCESS:// 分享成功
				Toast.makeText(SysInfoDetailActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
				break;
			case App.function.SHARE_FAIL:// 分享失败
				Toast.makeText(SysInfoDetailActivity.this, "分享失败！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
}
