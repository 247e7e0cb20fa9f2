/*
 * Resets a password using a phone verification code. Tapping the code button starts a 60-second
 * countdown, locks the phone field and asks the user service to send a code; on success mHandler
 * keeps the returned checkCode in validateCodeStore. Confirm checks that all fields are filled and
 * that the typed code matches the stored one before sending resetPwd. On success the saved
 * password entry is removed from preferences and the screen closes. MyContentObserver can fill the
 * code field from the first inbox SMS that contains a marker string.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

/** 重置密码界面*/
public class ResetPasswordActivity extends Activity implements OnClickListener {
	
	private ImageButton backIb;
	private Button confirmBtn;
	private Button validateCodeBtn;
	private EditText telEt;
	private EditText newPwdEt;
	private EditText validateCodeEt;
	
	private LoadingDialog loadingDialog;
	
	/**
	 * Preferences file whose password entry is deleted after a successful reset.
	 */
	private SharedPreferences sp;
	
	private TimeCount timer;
	
	private String mTel;
	/**
	 * The code returned with the send-code reply. It is null until that request succeeds, and
	 * confirm refuses to submit while it is null or empty.
	 */
	private String validateCodeStore;
	private String mValidateCode;
	private String mNewPwd;
	
//  短信监听
	private MyContentObserver SMSContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		initData();
		initView();
		initEvent();
	}

	private void initData() {
		// 60000 ms in total with 1000 ms ticks, so the button counts down from about 60 seconds to
		// 1.
		timer = new TimeCount(60000, 1000);
		sp = getSharedPreferences("mmyp_user_info", Context.MODE_PRIVATE);
	}
	
	// 监听短信的变化
	class MyContentObserver extends ContentObserver {
		private Context mcontext;
		public MyContentObserver(Handler handler, Context c) {
			super(handler);
			this.mcontext = c;
		}

		@Override
		public void onChange(boolean selfChange) {
			try {
				super.onChange(selfChange);
				final String SMS_URI_INBOX = "content://sms/inbox";// 所有接收到的短信
				Uri inboxUri = Uri.parse(SMS_URI_INBOX);
				// Queries every inbox message, and the loop stops at the first body that contains
				// the marker string.
				Cursor c = mcontext.getContentResolver().query(inboxUri, null, null, null, null);
				if (c != null) {
					while(c.moveToNext()){
						int mSmsId = c.getInt(c.getColumnIndex("_id"));
						String mPhoneNumber = c.getString(c.getColumnIndex("address"));
						String mSmsContent = c.getString(c.getColumnIndex("body"));
						if(mSmsContent.contains("美美牙")){
							// Removes every non-digit character, so all digits in the body are
							// joined together; for example, "code 4821" gives "4821".
							String regEx="[^0-9]";
							Pattern p = Pattern.compile(regEx);
							Matcher m = p.matcher(mSmsContent);
							validateCodeEt.setText(m.replaceAll("").trim());
							break;
						}
					}
					if (c != null && !c.isClosed()) {
						c.close();
					}
				}
			} catch (Exception e) {
				Log.d("tag", "============不允许读取短信=============");
			}
		}
	};

	private void initView() {
		backIb = (ImageButton) findViewById(R.id.backIb);
		telEt = (EditText) findViewById(R.id.telEt);
		validateCodeEt = (EditText) findViewById(R.id.validateCodeEt);
		newPwdEt = (EditText) findViewById(R.id.newPwdEt);
		validateCodeBtn = (Button) findViewById(R.id.validateCodeBtn);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		
		loadingDialog = new LoadingDialog(this, R.style.customDialog);
	}

	private void initEvent() {
		validateCodeBtn.setOnClickListener(this);
		backIb.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		//离开页面时停止倒计时
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		
		if (v == validateCodeBtn) {
			mTel = telEt.getText().toString().trim();
			if (mTel.equals("")) {
				Toast.makeText(ResetPasswordActivity.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
			} else {
				//启动计时器
				timer.start();
				telEt.setEnabled(false);
				AppService.getUserService().getValidateCode(mTel, mHandler);
			}
			
		} else if (v == backIb) {
			finish();
			
		} else if (v == confirmBtn) {
			mTel = telEt.getText().toString().trim();
			mValidateCode = validateCodeEt.getText().toString().trim();
			mNewPwd = newPwdEt.getText().toString().trim();
			if (mTel.equals("")) {
				Toast.makeText(ResetPasswordActivity.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
			} else if (mValidateCode.equals("")) {
				Toast.makeText(ResetPasswordActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
			} else if (mNewPwd.equals("")) {
				Toast.makeText(ResetPasswordActivity.this, "请输入新密码！", Toast.LENGTH_SHORT).show();
			} else if (validateCodeStore != null && !validateCodeStore.equals("")) {
				//不为空的时候,判断验证码是否正确
				if (mValidateCode.equals(validateCodeStore.trim())) {
					//提交到服务器
					loadingDialog.show();
					AppService.getUserService().resetPwd(mTel, mNewPwd, mValidateCode, mHandler);
					
				} else {
					Toast.makeText(ResetPasswordActivity.this, "验证码输入错误！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ResetPasswordActivity.this, "请获取验证码！", Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * 自定义的内部类 继承CountDownTimer,时间的倒计数
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 第一个参数是总毫秒数，第二个参数是计时间隔
		}

		@Override
		// 计时完毕
		public void onFinish() {
			validateCodeBtn.setText("重新获取");
			// onTick disables the button every second, and only this method re-enables it after
			// the full minute.
			validateCodeBtn.setClickable(true);// 设置按钮可以点击
			telEt.setEnabled(true);
		}

		@Override
		// 计时过程显示
		public void onTick(long millisUntilFinished) {
			validateCodeBtn.setClickable(false);// 设置不能点击
			validateCodeBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/*************************************  handler **************************************************/
	
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			
			// Dismissed for every reply, even though only the reset request showed it.
			loadingDialog.dismiss();
			
			switch (msg.what) {
			 case App.function.GET_VALIDATE_CODE :
				//验证码请求已经获取数据
				BaseResultHandler brHandler = (BaseResultHandler) msg.obj;
				if (brHandler.getErrorCode() == -1) {
					//网络出错
					telEt.setEnabled(true);
					Toast.makeText(ResetPasswordActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
					break;
				}

				BaseResult br = brHandler.getBaseResult();
				if (br.getResultCode().equals("MM1000")) {
					/* 返回码正确 */
					validateCodeStore = ((JSONObject) br.getResultMap()).getString("checkCode").trim();
					
					Toast.makeText(ResetPasswordActivity.this, "验证码发送成功！", Toast.LENGTH_SHORT).show();
					Log.d("tag", "验证码发送成功");
					
				} else {
					telEt.setEnabled(true);
					Toast.makeText(ResetPasswordActivity.this, br.getResultMassage(), Toast.LENGTH_SHORT).show();
				}
				break;
				
			case App.function.RESET_PASSWORD:
				//重置密码请求已经获取数据
				BaseResultHandler resetPwdHandler = (BaseResultHandler) msg.obj;
				if (resetPwdHandler.getErrorCode() == -1) {
					//网络出错
					Toast.makeText(ResetPasswordActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
					break;
				}

				BaseResult resetPwdResult = resetPwdHandler.getBaseResult();
				if (resetPwdResult.getResultCode().equals("MM1000")) {
					//清除以前保存的密码
					SharedPreferences.Editor ed = sp.edit();
					// Only the stored password entry is removed; other saved user data stays.
					ed.remove("mmyp_user_password");
					ed.commit();
					
					Toast.makeText(ResetPasswordActivity.this, "重置密码成功！", Toast.LENGTH_SHORT).show();
					finish();
					
				} else {
					Toast.makeText(ResetPasswordActivity.this, resetPwdResult.getResultMassage(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};
}
