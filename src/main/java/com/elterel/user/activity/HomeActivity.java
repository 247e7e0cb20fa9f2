package com.elterel.user.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.user.constant.App;
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.json.ValIsEvaluatedInfoHandler;
import com.elterel.user.model.BaseResult;
import com.elterel.user.model.ValIsEvaluatedInfo;
import com.elterel.user.service.AppService;
import com.elterel.user.view.dlg.MyAlertDialog2;

/**
 * 这是程序的主界面，承载三个Tab页面。
 * 
 *
 */
public class HomeActivity extends TabActivity{
	
	private Button navMy;
	private Button navFindDoc;
	private Button navInfo;
	private TextView myTip;
	private TextView informationTip;
	private TabHost mTabHost;
	/**
	 * Registered in initData and unregistered in onDestroy; the two calls must stay paired,
	 * because unregisterReceiver throws for a receiver that is not registered.
	 */
	private JPushReceiver jPushReceiver;
	//就诊评价对话框 
	private MyAlertDialog2 alertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		// initWidget must run before initListener and initViewData, because both use the buttons
		// and the dialog it creates.
		initData();
		initWidget();
        initListener();
        initViewData();
	}
	
	private void initData()
	{
		jPushReceiver = new JPushReceiver();
		registerReceiver(jPushReceiver, new IntentFilter("com.elterel.user.jpush.msg"));
	}
	
	private void initWidget()
	{
		alertDialog = new MyAlertDialog2(this, R.style.customDialog);
		alertDialog.setTitle("就诊评价提示");
		alertDialog.setMsg("您还有未评价的就诊记录哦");
		alertDialog.setConfrimBtnText("去评价");
		alertDialog.setCancelBtnText("放弃评价");
		
		// The tags my, findDoctor and information are what the buttons pass to setCurrentTabByTag;
		// the add order gives tab indexes 0, 1 and 2, which onPause saves.
		mTabHost = getTabHost();
	    mTabHost.addTab(mTabHost.newTabSpec("my").setIndicator("my").setContent(new Intent(HomeActivity.this, MyActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
	    mTabHost.addTab(mTabHost.newTabSpec("findDoctor").setIndicator("findDoctor").setContent(new Intent(HomeActivity.this, FindDoctorActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
	    mTabHost.addTab(mTabHost.newTabSpec("information").setIndicator("information").setContent(new Intent(HomeActivity.this, SysInfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
	    
	    
        navMy = (Button)findViewById(R.id.navMy);
        myTip = (TextView)findViewById(R.id.myTip);
        navFindDoc = (Button)findViewById(R.id.navFindDoc);
        navInfo = (Button)findViewById(R.id.navInfo);
        informationTip = (TextView)findViewById(R.id.informationTip);
	}
	
	private void initViewData()
	{
		if(getIntent().getDataString() != null && getIntent().getDataString().startsWith("rong://com.elterel.user.activity"))
		{
			navMy.performClick();
		}
		else
		{
			SharedPreferences spMMYtab = getSharedPreferences("mmyp_main_tab_index", MODE_PRIVATE);
			//获取tab索引，0,1,2
			int index = spMMYtab.getInt("index", -1);
			
			// Clicking the button rather than setting the tab keeps the highlight and the tab in
			// step. The default of -1, when nothing has been saved, lands on find doctor. A saved
			// 0 for a logged-out user opens LoginActivity instead of the tab.
			switch (index)
			{
				case 0:
					navMy.performClick();
					break;
				case 1:
					navFindDoc.performClick();
					break;
				case 2:
					navInfo.performClick();
					break;
				default:
					navFindDoc.performClick();
					break;
			}
		}

		//检查更新
		AppService.getUserService().checkUpdate(this);
		
		// The my badge shows the sum of four counters; for example, 2 recommendations and 1
		// appointment show 3. A sum of 0 leaves the badge as it is.
		if(App.Info.getIsLogin(this) && !MyActivity.isForeground)
		{
			if((App.messageTip.get("msg_recommend_you") + App.messageTip.get("msg_my_appointment") + App.messageTip.get("msg_my_consult") + App.messageTip.get("msg_news")) != 0)
			{
				myTip.setVisibility(View.VISIBLE);
				myTip.setText(String.valueOf(App.messageTip.get("msg_recommend_you") + App.messageTip.get("msg_my_appointment") + App.messageTip.get("msg_my_consult") + App.messageTip.get("msg_news")));
			}
		}
	}
	
	private void initListener()
	{
		navMy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(App.Info.getIsLogin(HomeActivity.this))
				{
					resetNav();
					// Hides the my badge but leaves the four counters in App.messageTip unchanged,
					// unlike navInfo, which zeroes its counter.
					navMy.setBackgroundResource(R.drawable.icon_nav1_pressed);
					mTabHost.setCurrentTabByTag("my");
					myTip.setVisibility(View.GONE);
				}
				else
				{
					//未登录时跳转到登录界面
					Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		navFindDoc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetNav();
				navFindDoc.setBackgroundResource(R.drawable.icon_nav2_pressed);
				mTabHost.setCurrentTabByTag("findDoctor");
				
			}
		});
		navInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetNav();
				navInfo.setBackgroundResource(R.drawable.icon_nav3_pressed);
				mTabHost.setCurrentTabByTag("information");
				// With the counter at zero, a later broadcast shows the information badge again
				// only once msg_information is non-zero.
				App.messageTip.put("msg_information", 0);
				informationTip.setVisibility(View.GONE);
			}
		});
		alertDialog.setOnClickListener(new MyAlertDialog2.OnClickListener() {
			
			@Override
			public void confrim() {
				alertDialog.dismiss();
				Intent intent = new Intent(HomeActivity.this, MyVisityActivity.class);
				startActivity(intent);
			}
			
			@Override
			public void cancel() {
				alertDialog.dismiss();
				// Declining tells the server to mark the visits as evaluated. The reply comes back
				// on handler as what MARK_EVALUATED.
				AppService.getVisityService().markEvaluated(HomeActivity.this, App.Info.getUserInfo(HomeActivity.this).getCode(), handler);
			}
		});
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// what MARK_EVALUATED answers markEvaluated, and what VAL_IS_EVALUATED answers
				// valIsEvaluated, sent from onResume.
				case App.function.MARK_EVALUATED:
					BaseResultHandler baseResultHandler = (BaseResultHandler) msg.obj;

					if (baseResultHandler.getErrorCode() == -1) {
						Toast.makeText(HomeActivity.this, "网络连接失败...", Toast.LENGTH_SHORT)
								.show();
						return;
					}

					BaseResult baseResult = baseResultHandler.getBaseResult();

					// Success needs no feedback; only a code other than MM1000 shows the server's
					// message.
					if (baseResult.getResultCode().equals("MM1000")) {
					} else {
						Toast.makeText(HomeActivity.this,
								baseResult.getResultMassage(), Toast.LENGTH_SHORT).show();
					}
					break;
				case App.function.VAL_IS_EVALUATED:
					ValIsEvaluatedInfoHandler valIsEvaluatedHandler = (ValIsEvaluatedInfoHandler) msg.obj;

					// Unlike MARK_EVALUATED, a network failure here shows no toast.
					if (valIsEvaluatedHandler.getErrorCode() == -1) {
						return;
					}

					ValIsEvaluatedInfo valIsEvaluatedInfo = valIsEvaluatedHandler.getValIsEvaluatedInfo();

					if (valIsEvaluatedInfo.getResultCode()
							.equals("MM1000")) {
						if (!valIsEvaluatedInfo.getResultMap().getIsNotEvaluated()) {
							alertDialog.show();
						}
					}
					break;
			}

		}
	};
	
	private void resetNav()
	{
		navMy.setBackgroundResource(R.drawable.icon_nav1);
		navFindDoc.setBackgroundResource(R.drawable.icon_nav2);
		navInfo.setBackgroundResource(R.drawable.icon_nav3);
	}

	@Override
	protected void onResume() {
		
		// Runs on each resume while logged in, so the check repeats every time the activity
		// returns to the foreground.
		if (App.Info.getIsLogin(HomeActivity.this))
		{
			AppService.getVisityService().valIsEvaluated(HomeActivity.this, App.Info.getUserInfo(HomeActivity.this).getCode(), handler);
		}
		
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		SharedPreferences spMMYtab = getSharedPreferences("mmyp_main_tab_index", MODE_PRIVATE);
		SharedPreferences.Editor ed = spMMYtab.edit();
		
		// Only indexes 0 to 2 are written; initViewData reads the value back on the next create.
		switch (mTabHost.getCurrentTab())
		{
			case 0:
				ed.putInt("index", 0);
				ed.commit();
				break;
			case 1:
				ed.putInt("index", 1);
				ed.commit();
				break;
			case 2:
				ed.putInt("index", 2);
				ed.commit();
				break;
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(jPushReceiver);
		super.onDestroy();
	}
	
	public class JPushReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Repeats the badge rule from initViewData: the my badge is not touched while
			// MyActivity is in the foreground, and a zero sum leaves it as it was rather than
			// hiding it.
			if(!MyActivity.isForeground)
			{
				if((App.messageTip.get("msg_recommend_you") + App.messageTip.get("msg_my_appointment") + App.messageTip.get("msg_my_consult") + App.messageTip.get("msg_news")) != 0)
				{
					myTip.setVisibility(View.VISIBLE);
					myTip.setText(String.valueOf(App.messageTip.get("msg_recommend_you") + App.messageTip.get("msg_my_appointment") + App.messageTip.get("msg_my_consult") + App.messageTip.get("msg_news")));
				}
			}
			if(App.messageTip.get("msg_information") != 0)
			{
				informationTip.setVisibility(View.VISIBLE);
				informationTip.setText(String.valueOf(App.messageTip.get("msg_information")));
			}
		}
		
	}

}
