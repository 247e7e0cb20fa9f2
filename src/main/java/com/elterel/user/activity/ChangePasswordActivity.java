/*
 * Lets a signed-in user change their password. The old password, the new one and its repeat are
 * checked locally, then sent with the current phone number to the user service, whose reply
 * arrives on mHandler. On success the stored password is removed from the "mmyp_user_info"
 * preferences and the page closes; otherwise a toast explains the failure.
 */
package com.elterel.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elterel.user.constant.App;
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.model.BaseResult;
import com.elterel.user.service.AppService;
import com.elterel.user.view.dlg.LoadingDialog;

/** 
 * @ClassName ChangePasswordActivity 
 * @Description 修改密码页面
 */
public class ChangePasswordActivity extends Activity implements View.OnClickListener{

	private ImageButton backIb;
	private EditText oldPwdEt, newPwdEt, newPwdConfirmEt;
	private Button confirmBtn;
	private String mOldPwd, mNewPwd, mNewPwdConfirm;
	private SharedPreferences sp;
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initData();
		initView();
		initEvent();
	}

	/** 
	 * @Title initData
	 * @Description 初始化数据
	 */
	private void initData() {
		sp = getSharedPreferences("mmyp_user_info", Activity.MODE_PRIVATE);
	}

	/** 
	 * @Title initView
	 * @Description 初始化控件
	 */
	private void initView() {
		backIb = (ImageButton) findViewById(R.id.backIb);
		oldPwdEt = (EditText) findViewById(R.id.oldPwdEt);
		newPwdEt = (EditText) findViewById(R.id.newPwdEt);
		newPwdConfirmEt = (EditText) findViewById(R.id.newPwdConfirmEt);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		loadingDialog = new LoadingDialog(this, R.style.customDialog);
	}

	/** 
	 * @Title initEvent
	 * @Description 初始化事件监听
	 */
	private void initEvent() {
		backIb.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == confirmBtn) {
			//确认提交按钮
			mOldPwd = oldPwdEt.getText().toString().trim();
			mNewPwd = newPwdEt.getText().toString().trim();
			mNewPwdConfirm = newPwdConfirmEt.getText().toString().trim();
			// The old password must be non-empty, then the new one, and only then are the new
			// password and its confirmation compared. The comparison follows trimming, so "abc"
			// and "abc " count as equal. An empty confirmation with a non-empty new password falls
			// to the mismatch toast.
			if (mOldPwd.equals("")) {
				Toast.makeText(ChangePasswordActivity.this, "请先输入旧密码！", Toast.LENGTH_SHORT).show();
			} else if (mNewPwd.equals("")) {
				Toast.makeText(ChangePasswordActivity.this, "请输入新密码！", Toast.LENGTH_SHORT).show();
			} else if (mNewPwd.equals(mNewPwdConfirm)) {
				//提交完成
				loadingDialog.show();
				// The loading dialog is shown only on this path, and mHandler closes it whatever
				// the reply is.
				AppService.getUserService().updatePwd(App.Info.getUserInfo(this).getTel(), mOldPwd, mNewPwd, mHandler);
			} else {
				Toast.makeText(ChangePasswordActivity.this, "密码输入不一致！", Toast.LENGTH_SHORT).show();
			}
			
		} else if (v == backIb) {
			finish();
		} 
	}
	
	@SuppressLint("HandlerLeak")
    // 自定义Handler
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	loadingDialog.dismiss();
            switch (msg.what) {
            case App.function.CHANGE_PWD:
            	BaseResultHandler dataHandler = (BaseResultHandler) msg.obj;
    			// An errorCode of -1 is handled as a lost connection. Otherwise the result code
    			// decides, with MM1000 meaning success.
    			if (dataHandler.getErrorCode() == -1) {
    				Toast.makeText(ChangePasswordActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
    			} else {
    				BaseResult baseResult = dataHandler.getBaseResult();
    				if (baseResult.getResultCode().equals("MM1000")) {
    					SharedPreferences.Editor ed = sp.edit();
    					// The saved password is dropped rather than replaced, so the old password
    					// is no longer kept in preferences after the change.
    					ed.remove("mmyp_user_password");
    					ed.commit();
    					Toast.makeText(ChangePasswordActivity.this, "修改密码成功！", Toast.LENGTH_SHORT).show();
    					finish();
    				} else {
    					// Any result other than MM1000 shows the server's message and keeps the
    					// page open for another try.
    					Toast.makeText(ChangePasswordActivity.this, baseResult.getResultMassage(), Toast.LENGTH_SHORT).show();
    				}
    				
    			}
            	break;
			default:
				break;
            }
        }
    };
}
