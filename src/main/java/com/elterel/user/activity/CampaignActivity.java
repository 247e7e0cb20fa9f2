/*
 * Shows one campaign. The AdvertInfo passed in the launching intent supplies the title and the
 * page URL, which is loaded into an embedded WebView while a spinner runs until the page reports
 * full progress. onCreate must run its steps in order: the data is read before the views are
 * filled, and the views are found before listeners are attached. Links stay inside the WebView,
 * downloads go to another app, and sharing reports back through mHandler, which shows a toast on
 * success.
 */
package com.elterel.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.user.constant.App;
import com.elterel.user.model.AdvertInfo;
import com.elterel.user.util.ShareUtil;
import com.elterel.user.view.ProgressWheel;

/**
 * @ClassName CampaignActivity
 * @Description 活动详情页
 */
public class CampaignActivity extends Activity implements View.OnClickListener {

	/**
	 * Read from the "advertInfo" intent extra. It may be null, and then no title is set and no
	 * page is loaded.
	 */
	private AdvertInfo advertInfo;
	private ImageButton backIb;
	private TextView campaignNameTv;
	private WebView campaignWv;
	private Button shareBtn;
	private ShareUtil shareUtil;
	private ProgressWheel pw;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campaign);
		initData();
		initView();
		initViewData();
		initEvent();
	}

	/** 
	 * @Title initData
	 * @Description 初始化数据
	 */
	private void initData() {
		advertInfo = (AdvertInfo) getIntent().getSerializableExtra("advertInfo");
		shareUtil = new ShareUtil();
	}

	/** 
	 * @Title initView
	 * @Description 初始化控件对象
	 */
	private void initView() {
		backIb = (ImageButton) findViewById(R.id.backIb);
		campaignNameTv = (TextView) findViewById(R.id.campaignNameTv);
		shareBtn = (Button) findViewById(R.id.shareBtn);
		pw = (ProgressWheel) findViewById(R.id.progressWheel);
		
		campaignWv = (WebView) findViewById(R.id.campaignWv);
		// Scripts are enabled and network images are allowed, so the campaign page renders with
		// its scripts and remote pictures.
		campaignWv.getSettings().setJavaScriptEnabled(true);
		campaignWv.getSettings().setBlockNetworkImage(false);
		campaignWv.setWebViewClient(new MyWebViewClient());
		campaignWv.setDownloadListener(new MyWebViewDownLoadListener());
		campaignWv.setWebChromeClient(new MyWebChromeClient()); 
	}
	/**
	 * Turns a download request into an ACTION_VIEW intent for the URL so that another app handles
	 * the file. If no app can take it, a short toast is shown and the exception goes no further.
	 */
	class MyWebViewDownLoadListener implements DownloadListener {  
        
        @Override  
        public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {  
            Uri uri = Uri.parse(url);  
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
            try {
                startActivity(intent);  
            } catch (ActivityNotFoundException e) {
                Toast.makeText(CampaignActivity.this, "没有可以打开该链接的应用！", Toast.LENGTH_SHORT).show();
            }
        }
	}

	/** 
	 * @Title initViewData
	 * @Description 初始化控件数据
	 */
	private void initViewData() {
		if (advertInfo != null) {
			campaignNameTv.setText(advertInfo.getActivityName());
			// The wheel starts only here. MyWebChromeClient stops and hides it once progress
			// reaches 100, so with a null advertInfo it never spins.
			pw.spin();
			campaignWv.loadUrl(advertInfo.getActivityHtmlURL());
		}
	}

	/** 
	 * @Title initEvent
	 * @Description 初始化事件监听
	 */
	private void initEvent() {
		backIb.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backIb) {
			finish();
		} else if (v == shareBtn) {
			//分享链接
			shareUtil.shareSysCampaign(this, advertInfo, mHandler);
		}
	}
	public class MyWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			 // Progress values below 100 leave the wheel spinning. Only exactly 100 stops it and
			 // removes it from the layout.
			 if(newProgress == 100){
				 pw.stopSpinning();
				 pw.setVisibility(View.GONE);
	        }
			super.onProgressChanged(view, newProgress);
		}
		
	}
    class MyWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL is loaded in this same view and true is returned, so link navigation
                // stays inside the activity instead of opening a browser.
                view.loadUrl(url);
           return true;
        }
 }
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only SHARE_SUCCESS is acted on, and any other message sent by ShareUtil is ignored.
			switch (msg.what) {
			case App.function.SHARE_SUCCESS:
				Toast.makeText(CampaignActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
