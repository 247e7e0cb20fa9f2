/*
 * Signs the user in. The saved phone and password in the mmyp_user_info preferences prefill the
 * fields. Pressing login checks that both are non-empty after trimming, shows a loading dialog and
 * hands the credentials to the user service with a handler. If the reply carries a user with a
 * non-empty code, the user is stored, push aliases are set, the saved password is removed and the
 * home screen replaces this one; otherwise a toast reports the failure. The other two links open
 * registration and password reset.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.user.constant.App;
import com.elterel.user.json.LoginHandler;
import com.elterel.user.model.UserInfo;
import com.elterel.user.service.AppService;
import com.elterel.user.view.dlg.LoadingDialog;

public class LoginActivity extends Activity implements View.OnClickListener{

	private EditText userNameEt,passwordEt;
	private TextView quickRegTv,forgetPasswordTv;
	private Button loginBtn;
	
	private String mUsername,mPassword;
	private LoadingDialog loadingLoalog;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		initData();
		initView();
		initViewData();
		initEvent();
	}
    
	private void initData() {
		// This is the same preference file that the success path later removes the password from.
		sp = getSharedPreferences("mmyp_user_info", Context.MODE_PRIVATE);
	}
	private void initView(){
		loadingLoalog = new LoadingDialog(this, R.style.customDialog);
		
		userNameEt = (EditText) findViewById(R.id.userNameEt);
		passwordEt = (EditText) findViewById(R.id.passwordEt);
		quickRegTv = (TextView) findViewById(R.id.quickRegTv);
		forgetPasswordTv = (TextView) findViewById(R.id.forgetPasswordTv);
		loginBtn = (Button) findViewById(R.id.loginBtn);
	}
	private void initViewData(){
		userNameEt.setText(sp.getString("mmyp_user_tel", ""));
		// Each getString falls back to an empty string when nothing was stored, so the fields
		// start blank.
		passwordEt.setText(sp.getString("mmyp_user_password", ""));
	}
	private void initEvent() {
		quickRegTv.setOnClickListener(this);
		forgetPasswordTv.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		if(view == quickRegTv){
			Intent intent = new Intent();
			intent.setClass(this, QuickRegActivity.class);
			startActivity(intent);
		}else if(view == forgetPasswordTv){
			Intent intent = new Intent(this, ResetPasswordActivity.class);
			startActivity(intent);
			
		}else if(view == loginBtn){
			mUsername = userNameEt.getText().toString().trim();
			mPassword = passwordEt.getText().toString().trim();
			// The username is checked first, so when both fields are empty only the username
			// prompt shows.
			if(mUsername.equals("")){
				Toast.makeText(this, "请输入用户名！", Toast.LENGTH_SHORT).show();
			}else if(mPassword.equals("")){
				Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
			}else{
				// The dialog is shown before the request, and the handler dismisses it on every
				// reply.
				loadingLoalog.show();
				AppService.getUserService().login(this, mUsername, mPassword, mHandler);
			}
		}
	}

	public void back(View v){
		finish();
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingLoalog.dismiss();
			switch (msg.what) {
			case App.function.LOGIN:
				LoginHandler loginHandler = (LoginHandler) msg.obj;
				// An error code of -1 is the network failure case and returns before the user info
				// is read.
				if(loginHandler.getErrorCode() == -1) {
					Toast.makeText(LoginActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
					return;
				}
				UserInfo userInfo = loginHandler.getUserInfo();
				// A user counts as logged in only with a non-null, non-empty code. Anything else,
				// including a null user, is reported as wrong credentials.
				if(userInfo != null && userInfo.getCode() != null && !userInfo.getCode().equals("")){
					//写用户信息到应用
					App.saveUserInfo(LoginActivity.this, userInfo);
					// Both alias calls run after saveUserInfo, and each receives the whole login
					// reply.
					App.setJpushAlias(getApplicationContext(), loginHandler);
					App.setRongAlias(getApplicationContext(), loginHandler);
					//不保存密码，并清除以前保存的密码
					SharedPreferences sp = getSharedPreferences("mmyp_user_info", Activity.MODE_PRIVATE);
					SharedPreferences.Editor ed = sp.edit();
					ed.remove("mmyp_user_password");
					ed.commit();
					Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
					startActivity(intent);
					// Finishing removes the login screen from the back stack, so pressing back on
					// the home screen does not return here.
					finish();
				}else{
					Toast.makeText(LoginActivity.this, "用户名或密码错误！", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		};
	};
}
