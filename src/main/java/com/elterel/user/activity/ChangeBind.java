/*
 * Rebinds the user's account to a new phone number. The user first requests a code for the new
 * number, which starts a 60-second countdown and locks the number field. The code returned by the
 * server is kept in validateCodeStore, and the bind button submits only when the typed code
 * matches it. Both server calls answer through mHandler, which on a successful rebind writes the
 * new number into the "mmyp_user_info" preferences and closes the page. The timer is cancelled in
 * onDestroy so its callbacks stop touching the views once the activity is gone.
 */
package com.elterel.user.activity;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.elterel.user.constant.App;
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.model.BaseResult;
import com.elterel.user.service.AppService;
import com.elterel.user.view.dlg.LoadingDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
 * @ClassName ChangeBind 
 * @Description 修改绑定手机页面
 */
public class ChangeBind extends Activity implements View.OnClickListener{

	private TextView oldTelTv;
	private EditText newTelEt, validateCodeEt, passwordEt;
	private Button validateCodeBtn, bindBtn;
	/**
	 * Hold the last trimmed inputs. mTel is read again in mHandler, so it must still hold the
	 * submitted number when the rebind reply arrives.
	 */
	private String mTel, mValidateCode, mPassword;
	/**
	 * Set only from a successful code reply. A null or empty value means no code has been received
	 * yet.
	 */
	private String validateCodeStore;
	private SharedPreferences sp;
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_bind);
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
		// 60000 ms in total with a tick every 1000 ms, so the button counts down the seconds for
		// one minute.
		timer = new TimeCount(60000, 1000);
		sp = getSharedPreferences("mmyp_user_info", Activity.MODE_PRIVATE);
	}

	/** 
	 * @Title initView
	 * @Description 初始化控件
	 */
	private void initView() {
		loadingDialog = new LoadingDialog(this, R.style.customDialog);
		oldTelTv = (TextView) findViewById(R.id.oldTelTv);
		newTelEt = (EditText) findViewById(R.id.newTelEt);
		validateCodeEt = (EditText) findViewById(R.id.validateCodeEt);
		validateCodeBtn = (Button) findViewById(R.id.validateCodeBtn);
		passwordEt = (EditText) findViewById(R.id.passwordEt);
		bindBtn = (Button) findViewById(R.id.bindBtn);
	}

	/** 
	 * @Title initViewData
	 * @Description 初始化控件内容
	 */
	private void initViewData() {
		// Shows the currently bound number, which is the same value sent as the old number when
		// rebinding.
		oldTelTv.setText(App.Info.getUserInfo(this).getTel());
	}

	/** 
	 * @Title initEvent
	 * @Description 初始化事件监听
	 */
	private void initEvent() {
		validateCodeBtn.setOnClickListener(this);
		bindBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == validateCodeBtn) {
			//获取验证码
			mTel = newTelEt.getText().toString().trim();
			if (mTel.equals("")) {
				Toast.makeText(ChangeBind.this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
			} else {
				// The countdown starts and the number field is locked before the request goes out,
				// so the number cannot be edited while its code is pending. A failed reply or the
				// end of the countdown unlocks it again.
				timer.start();
				newTelEt.setEnabled(false);
				AppService.getUserService().getValidateCode(mTel, mHandler);
			}
			
		} else if (v == bindBtn) {
			//确定按钮
			mTel = newTelEt.getText().toString().trim();
			mValidateCode = validateCodeEt.getText().toString().trim();
			mPassword = passwordEt.getText().toString().trim();
			// The checks run in order: empty number, empty code, empty password, no code received,
			// then the code comparison. The first check that fails shows its toast and stops the
			// submit. Both codes are trimmed, so a typed " 123456" matches a stored "123456".
			if (mTel.equals("")) {
				Toast.makeText(ChangeBind.this, "请填写新手机号码！", Toast.LENGTH_SHORT).show();
			} else if (mValidateCode.equals("")) {
				Toast.makeText(ChangeBind.this, "请填写验证码！", Toast.LENGTH_SHORT).show();
			} else if (mPassword.equals("")) {
				Toast.makeText(ChangeBind.this, "请输入密码！", Toast.LENGTH_SHORT).show();
			} else if (validateCodeStore == null || validateCodeStore.equals("")) {
				Toast.makeText(ChangeBind.this, "您尚未获取验证码！", Toast.LENGTH_SHORT).show();
			} else if (mValidateCode.equals(validateCodeStore.trim())) {
				//提交完成
				loadingDialog.show();
				// The number from the current user info goes as the old number, alongside the
				// password, the new number and the typed code.
				AppService.getUserService().relBindTel(App.Info.getUserInfo(this).getTel(), mPassword, mTel, mValidateCode, mHandler);
				 
			} else {
				Toast.makeText(ChangeBind.this, "验证码输入错误！", Toast.LENGTH_SHORT).show();
			}
		} 
	}

	/** 
	 * @Title back 
	 * @Description 返回按钮点击事件 
	 * @param v
	 */
	public void back(View v){
		finish();
	}

	@Override
	protected void onDestroy() {
		//离开页面时停止倒计时
		timer.cancel();
		super.onDestroy();
	}
	
	 @SuppressLint("HandlerLeak")
	 // 自定义Handler
	    Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	// The dialog is dismissed for every reply, including code requests for which it
	        	// was never shown.
	        	loadingDialog.dismiss();
	            switch (msg.what) {
	            case App.function.GET_VALIDATE_CODE:
	            	BaseResultHandler dataHandler = (BaseResultHandler) msg.obj;
        			// An errorCode of -1 is treated as a network failure, and any other value
        			// means there is a server result to inspect.
        			if (dataHandler.getErrorCode() == -1) {
        				newTelEt.setEnabled(true);
        				Toast.makeText(ChangeBind.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
        			} else {
        				BaseResult baseResult = dataHandler.getBaseResult();
        				// MM1000 is the success code. For any other code the server's own message
        				// is shown unchanged.
        				if (baseResult.getResultCode().equals("MM1000")) {
        					JSONObject checkcode = (JSONObject) baseResult.getResultMap();
        					// The code sent by the server is kept, trimmed, for comparison when
        					// the user presses bind.
        					validateCodeStore = checkcode.getString("checkCode").trim();
        					Toast.makeText(ChangeBind.this, "验证码已发送至您手机，请注意查收！", Toast.LENGTH_SHORT).show();
        				} else {
        					newTelEt.setEnabled(true);
        					Toast.makeText(ChangeBind.this, baseResult.getResultMassage(), Toast.LENGTH_SHORT).show();
        				}
        				
        			}
	            	break;
	            case App.function.REL_BIND_TEL:
	            	BaseResultHandler relBindHandler = (BaseResultHandler) msg.obj;
        			if (relBindHandler.getErrorCode() == -1) {
        				Toast.makeText(ChangeBind.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
        			} else {
        				BaseResult baseResult = relBindHandler.getBaseResult();
        				if (baseResult.getResultCode().equals("MM1000")) {
        					// Storing the new number keeps the saved login number in line with the
        					// rebound account. commit writes synchronously before finish closes
        					// the page.
        					SharedPreferences.Editor ed = sp.edit();
        					ed.putString("mmyp_user_tel", mTel);
        					ed.commit();
        					Toast.makeText(ChangeBind.this, "更改绑定成功！", Toast.LENGTH_SHORT).show();
        					finish();
        				} else {
        					Toast.makeText(ChangeBind.this, baseResult.getResultMassage(), Toast.LENGTH_SHORT).show();
        				}
        				
        			}
	            	break;
				default:
					break;
	            }
	        }
	    };
	    
	   
	    /* 定义一个倒计时的内部类 */
	    private TimeCount timer;
	    
	    class TimeCount extends CountDownTimer {
			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
			}

	        @Override
	        public void onFinish() {//计时完毕时触发
	        	// When the countdown ends, the button gets its retry text and becomes clickable
	        	// again, and the number can be edited.
	        	validateCodeBtn.setText("重新获取");
	        	validateCodeBtn.setClickable(true);
	        	newTelEt.setEnabled(true);
	        }
	        
	        @Override
	        public void onTick(long millisUntilFinished){//计时过程显示
	        	validateCodeBtn.setClickable(false);
	        	// Integer division truncates, so 45300 ms left shows 45 seconds.
	        	validateCodeBtn.setText( millisUntilFinished / 1000 + "秒");
	        }
	    }
	    
	    private MyContentObserver SMSContent;

		class MyContentObserver extends ContentObserver { 
			private Context mcontext; 
			public MyContentObserver(Handler handler, Context context) { 
				super(handler); 
				mcontext = context; 
			} 

			@Override
			public void onChange(boolean selfChange) { 
				try {
					super.onChange(selfChange); 
					Uri uri = Uri.parse("content://sms/inbox"); 
					Cursor cursor = mcontext.getContentResolver().query(uri, 
							null, null, null, null);
					if (cursor != null) {
						while (cursor.moveToNext()) { // 循环遍历
							int smsID = cursor
									.getInt(cursor.getColumnIndex("_id"));

							String address = cursor.getString(cursor
									.getColumnIndex("address")); // 获取发件人

							String body = cursor.getString(cursor
									.getColumnIndex("body")); // 获取信息内容
							if(body.contains("美美牙")){
								String regEx="[^0-9]";    
								Pattern p = Pattern.compile(regEx);    
								Matcher m = p.matcher(body);  
								validateCodeEt.setText(m.replaceAll("").trim());
								//验证码
								break;
							}
						}
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
					}
				} catch (Exception e) {
					Log.d("tag", "===========不允许读取短信============");
				}
			} 

		}
}
