/*
 * Shows a hospital campaign from the AdvertInfo in the advertInfo intent extra: its name as the
 * title and its HTML URL in a JavaScript-enabled WebView, with a ProgressWheel spinning until
 * loading reaches 100. Links load in the same WebView, and downloads go to another app. For
 * logged-in users, Share goes through ShareUtil with mHandler. A SHARE_SUCCESS message then
 * requests vouchers for the campaign id, and the reply arrives on the same handler.
 */
package com.elterel.user.activity;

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
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.model.AdvertInfo;
import com.elterel.user.model.BaseResult;
import com.elterel.user.service.AppService;
import com.elterel.user.util.ShareUtil;
import com.elterel.user.view.ProgressWheel;

/**
 * 活动
 *
 */
public class HospitalCampaignActivity extends Activity implements View.OnClickListener{

	/**
	 * Null when the extra is absent; then no page loads and the share button does nothing.
	 */
	private AdvertInfo advertInfo;
	
	private ImageButton backIb;
	private Button shareBtn;
	private TextView campaignNameTv;
	private WebView campaignWv;
	private ProgressWheel pw;
	
	private ShareUtil shareUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_campaign);
		
		// initView attaches the WebView clients before initViewData calls loadUrl, so progress
		// from the first page reaches the wheel.
		initData();
		initView();
		initViewData();
		initEvent();
	}
	
	private void initData()
	{
		shareUtil = new ShareUtil();
		advertInfo = (AdvertInfo) getIntent().getSerializableExtra("advertInfo");
	}
	
	private void initView()
	{
		backIb = (ImageButton) findViewById(R.id.backIb);
		
		campaignNameTv = (TextView) findViewById(R.id.campaignNameTv);
		shareBtn = (Button) findViewById(R.id.shareBtn);
		
		campaignWv = (WebView) findViewById(R.id.campaignWv);
		
		campaignWv.getSettings().setJavaScriptEnabled(true);
		// Lets network images load along with the page.
		campaignWv.getSettings().setBlockNetworkImage(false);
		
		campaignWv.setWebViewClient(new MyWebViewClient());
		campaignWv.setDownloadListener(new MyWebViewDownLoadListener());
		campaignWv.setWebChromeClient(new MyWebChromeClient());
		
		pw = (ProgressWheel)findViewById(R.id.progressWheel);
	}
	
	private void initViewData()
	{
		if(advertInfo!=null)
		{
			campaignNameTv.setText(advertInfo.getActivityName());
			pw.spin();
			campaignWv.loadUrl(advertInfo.getActivityHtmlURL());
		}
	}
	
	private void initEvent()
	{
		backIb.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == backIb)
		{
			finish();
		}
		else if(v == shareBtn)
		{
			if(advertInfo!=null)
			{
				// Sharing requires login, and after a successful share the voucher request uses
				// the stored user's code.
				if(App.Info.getIsLogin(this))
				{
					shareUtil.shareHosCampaign(this, advertInfo, mHandler);
				}
				else
				{
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
			}
		}
	}
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case App.function.SHARE_SUCCESS:
					Toast.makeText(HospitalCampaignActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
					// what SHARE_SUCCESS reports a successful share. The voucher request then replies
					// on this same handler as what GET_VOUCHERS.
					AppService.getCampaignService().getVouchers(App.getUserInfoFromSp(HospitalCampaignActivity.this).getCode(), String.valueOf(advertInfo.getId()), mHandler);
					break;
				case App.function.GET_VOUCHERS:
					BaseResultHandler baseResultHandler = (BaseResultHandler)msg.obj;
					
					if (baseResultHandler.getErrorCode() == -1)
					{
						return;
					}
					
					BaseResult baseResult = baseResultHandler.getBaseResult();
					
					if (baseResult.getResultCode().equals("MM1000"))
					{
					}
					else if (baseResult.getResultCode().equals("MM9999"))
					{
					}
					break;
			}
		}
		
	};
	
	// Web视图 
	class MyWebViewClient extends WebViewClient{
	@Override
	public boolean shouldOverrideUrlLoading(WebView view,
	String url) {
	view.loadUrl(url);//使用当前WebView处理跳转
	return true;//true表示此事件在此处被处理，不需要再广播
	}
	}
	//Web浏览器下载文件监听 
	class MyWebViewDownLoadListener implements DownloadListener {
			
	@Override
	public void onDownloadStart(String url, String userAgent,
	String contentDisposition, String mimetype,
	long contentLength) {
	// Downloads are handed to whichever app handles ACTION_VIEW for the URL (a toast says when
	// none does); this WebView never downloads anything itself.
	Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(HospitalCampaignActivity.this, "没有可以打开该链接的应用！", Toast.LENGTH_SHORT).show();
		}

		}
	}
	public class MyWebChromeClient extends WebChromeClient {
		 @Override
		 public void onProgressChanged(WebView view, int newProgress) {
		        // Only progress of 100 stops the wheel, and it is then hidden for good, so later
		        // link loads in this WebView show no spinner.
		        if (newProgress == 100) {
		        	pw.stopSpinning();
		        	pw.setVisibility(View.GONE);
		        }
		        super.onProgressChanged(view, newProgress);
		    }
	  }
}
