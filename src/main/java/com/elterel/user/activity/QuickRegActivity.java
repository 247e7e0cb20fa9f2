/*
 * Runs a phone-number registration screen in two steps. Requesting a code starts a one-minute
 * countdown on the request button and locks the phone field; submitting sends the name, the code
 * and a password typed twice. Both calls go through the user service, and the results come back as
 * messages on mHandler. On failure the handler restores the controls. After a successful
 * registration it saves the phone number to preferences and opens the login screen. validateCode
 * holds the code the server returned, and registration cannot pass the local checks until it is
 * set.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.activity.R;
import com.elterel.user.constant.App;
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.model.BaseResult;
import com.elterel.user.service.AppService;
import com.elterel.user.view.dlg.LoadingDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuickRegActivity extends Activity implements View.OnClickListener{
	
	private EditText telEt, validateCodeEt, userNameEt, passwordEt, passwordConfirmEt;
	private Button validateCodeBtn, regBtn;
	
	/**
	 * The m-prefixed values are re-read from the inputs on each click; validateCode is assigned
	 * only by a successful GET_VALIDATE_CODE response and is null before that.
	 */
	private String mTel, mValidateCode, mRealname, mPassword, mPasswordConfirm, validateCode;
	
	private LoadingDialog loadingDialog;
	
	private SharedPreferences sp;
	
	private MyContentObserver SMSContent;
	
	private TimeCount timer;//时间计数器
	
	private TextView exemptionTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_reg);
		initData();
		initView();
		initEvent();
	}
	
	private void initData(){
		 // 60000 ms total with 1000 ms ticks, so onTick relabels the button once a second for one
		 // minute before onFinish unlocks it.
		 timer = new TimeCount(60000, 1000);
		 // Opened up front so the REGISTER success branch can write the phone number into it.
		 sp = getSharedPreferences("mmyp_user_info", Context.MODE_PRIVATE);
	}
	
	private void initView(){
		loadingDialog = new LoadingDialog(this, R.style.customDialog);
		telEt = (EditText) findViewById(R.id.telEt);
		validateCodeEt = (EditText) findViewById(R.id.validateCodeEt);
		validateCodeBtn = (Button) findViewById(R.id.validateCodeBtn);
		userNameEt = (EditText) findViewById(R.id.userNameEt);
		passwordEt = (EditText) findViewById(R.id.passwordEt);
		passwordConfirmEt = (EditText) findViewById(R.id.passwordConfirmEt);
		regBtn = (Button) findViewById(R.id.regBtn);
		exemptionTv = (TextView) findViewById(R.id.exemptionTv);
	}
	
	private void initEvent(){
		validateCodeBtn.setOnClickListener(this);
		regBtn.setOnClickListener(this);
		exemptionTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(QuickRegActivity.this, ExemptionActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View view) {
		if(view == validateCodeBtn){//获取验证码
			mTel = telEt.getText().toString().trim();
			if(mTel.equals("")){
				Toast.makeText(this, "请先填写手机号码！", Toast.LENGTH_SHORT).show();
			}else{
				// Timer and lock start before the request is sent; telEt stays disabled until the
				// countdown finishes or the handler reports a failed request.
				timer.start();
				telEt.setEnabled(false);
				AppService.getUserService().getValidateCode(mTel, mHandler);
			}
		}else if(view == regBtn){//注册
			// All inputs are trimmed, so a password made only of spaces counts as empty, and
			// surrounding spaces never reach the server.
			mTel = telEt.getText().toString().trim();
			mValidateCode = validateCodeEt.getText().toString().trim();
			mRealname = userNameEt.getText().toString().trim();
			mPassword = passwordEt.getText().toString().trim();
			mPasswordConfirm = passwordConfirmEt.getText().toString().trim();
			if(mTel.equals("")){
				Toast.makeText(this, "请先填写手机号码！", Toast.LENGTH_SHORT).show();
			}else if(mValidateCode.equals("")){
				Toast.makeText(this, "请先填写验证码！", Toast.LENGTH_SHORT).show();
			}else if(mRealname.equals("")){
				Toast.makeText(this, "请先填写真实姓名！", Toast.LENGTH_SHORT).show();
			}else if(validateCode == null || validateCode.trim().equals("")){
				Toast.makeText(this, "您尚未获取验证码", Toast.LENGTH_SHORT).show();
			}else if(!validateCode.trim().equals(mValidateCode)){
				Toast.makeText(this, "验证码输入错误！", Toast.LENGTH_SHORT).show();
			}else if(mPassword.equals("")){
				Toast.makeText(this, "请先输入密码！", Toast.LENGTH_SHORT).show();
			}else if(!mPassword.equals(mPasswordConfirm)){
				Toast.makeText(this, "密码输入不一致！！", Toast.LENGTH_SHORT).show();
			}else{
				// Blocking the button and showing the dialog prevents a second submit; every
				// REGISTER branch in mHandler makes the button clickable again and restores its
				// label.
				loadingDialog.show();
				regBtn.setClickable(false);
				regBtn.setText("注册中...");
				AppService.getUserService().regisit(this, mTel, mPassword, mRealname, mValidateCode, mHandler);
			}
		}
	}
	
	public void back(View v){
		finish();
	}
	
	@Override
	protected void onDestroy() {
		//离开页面时停止倒计时
		timer.cancel();
		super.onDestroy();
	}
	
	//拦截短信的类
	class MyContentObserver extends ContentObserver {
		private Context mcontext;

		public MyContentObserver(Handler handler, Context context) {
			super(handler);
			this.mcontext = context;
		}

		@Override
		public void onChange(boolean selfChange) {
			try {
				super.onChange(selfChange);
				Cursor cursor = null;
				Uri uri = Uri.parse("content://sms/inbox");
				cursor = mcontext.getContentResolver()
								     .query(uri, null, null, null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						int _id = cursor.getInt(cursor.getColumnIndex("_id"));
						String toPerson = cursor.getString(cursor
								.getColumnIndex("address"));// 发件人
						String body = cursor.getString(cursor
								.getColumnIndex("body"));// 收信息内容
						if (body.contains("美美牙")) {// 取第一条含"美美牙"的短信中的数字作为验证码
							String regEx = "[^0-9]";
							Pattern p = Pattern.compile(regEx);
							Matcher m = p.matcher(body);
							validateCodeEt.setText(m.replaceAll("").trim());
							break;
						}
					}
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				Log.d("tag", "============不允许读取短信=============");
			}
		}
	}
	
	/**
	 * Created with no Looper argument while the activity is built, so messages are handled on the
	 * main thread and may update views directly; errorCode -1 is the network-failure case for both
	 * requests.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Dismissed for every message, including code requests, where the dialog was never
			// shown.
			loadingDialog.dismiss();
			BaseResult baseResult;
			switch (msg.what) {
			case App.function.GET_VALIDATE_CODE://获取验证码
				BaseResultHandler baseResultHandler = (BaseResultHandler) msg.obj;
				if(baseResultHandler.getErrorCode() == -1){//网络连接异常
					telEt.setEnabled(true);
					Toast.makeText(QuickRegActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
				}else{
					baseResult = baseResultHandler.getBaseResult();
					if(baseResult.getResultCode().equals("MM1000")){
						// Kept for the local comparison in onClick; the result map is read as a
						// fastjson JSONObject.
						validateCode = ((JSONObject)baseResult.getResultMap()).getString("checkCode").trim();
						
						Toast.makeText(QuickRegActivity.this, "验证码已发送至您手机，请注意查收！", Toast.LENGTH_SHORT).show();
					}else{
						telEt.setEnabled(true);
						Toast.makeText(QuickRegActivity.this, baseResult.getResultMassage(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case App.function.REGISTER://注册
				baseResultHandler = (BaseResultHandler) msg.obj;
				if(baseResultHandler.getErrorCode() == -1){//网络连接异常
					regBtn.setClickable(true);
					regBtn.setText("注册");
					Toast.makeText(QuickRegActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
				}else{
					baseResult = baseResultHandler.getBaseResult();
					if(baseResult.getResultCode().equals("MM1000")){
						regBtn.setClickable(true);
						regBtn.setText("注册");
						
						//保存用户名，不保存密码
						SharedPreferences.Editor ed = sp.edit();
						ed.putString("mmyp_user_tel", mTel);
						ed.remove("mmyp_user_password");
						ed.commit();
						
						Intent intent = new Intent();
						intent.setClass(QuickRegActivity.this, LoginActivity.class);
						startActivity(intent);
						// Finishing removes the form from the back stack, so Back from login does
						// not return here.
						finish();
					}else{
						regBtn.setClickable(true);
						regBtn.setText("注册");
						Toast.makeText(QuickRegActivity.this, baseResult.getResultMassage(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		};
	};
	
	/**每隔1s刷新一次*/
	class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			validateCodeBtn.setText("重新获取");
			validateCodeBtn.setClickable(true);
			telEt.setEnabled(true);
		}

		@Override
		public void onTick(long arg0) {
			// Clickability is reasserted on every tick; the label is whole seconds left, by
			// integer division, e.g. 45300 ms gives "45秒".
			validateCodeBtn.setClickable(false);
			validateCodeBtn.setText(arg0 / 1000+"秒");
		}
		
	}
}
