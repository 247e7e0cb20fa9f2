/*
 * Shows the signed-in user's profile (head photo, name, phone, birthday, sex) read from
 * App.Info.getUserInfo, lets the user edit name, birthday and sex, and sends the edit through
 * AppService's editBaseInfo. Tapping the name field or birthday label, or changing either sex
 * button, enables the submit button and turns it green; a successful reply disables it and turns
 * it silvery again. The reply comes back on mHandler, which closes the loading dialog and, on
 * result code "MM1000", saves the new values to the "mmyp_user_info" preferences. The password and
 * binding links open other screens and close this one.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.user.constant.App;
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.model.BaseResult;
import com.elterel.user.service.AppService;
import com.elterel.user.view.CircularImage;
import com.elterel.user.view.dlg.DateTimePickerDialog;
import com.elterel.user.view.dlg.LoadingDialog;

public class MyAccountActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	
	private ImageButton backIb;
	private CircularImage headCi;
	private TextView nameTv,telTv;
	private TextView changePwdTv,changeBindTv;
	private EditText nameEt;
	private TextView ageTv;
	private RadioButton sexManRb,sexWomanRb;
	/**
	 * Its enabled state marks that something was touched since the last successful save; every
	 * enabling path first checks isEnabled so the green background is set only once.
	 */
	private Button submitBtn;
	
	// 进度条
	private LoadingDialog loadingDialog;
	// 时间选择器
	private DateTimePickerDialog dateTimePickerDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		initData();
		// Must run before initViewData and initListener, which use the view fields this fills in.
		initView();
		// Filling runs before listeners are attached, so the setChecked calls here do not reach
		// onCheckedChanged and do not enable submit.
		initViewData();
		initListener();
	}
	
	private void initData(){
	}
	
	private void initView(){
		backIb = (ImageButton)findViewById(R.id.backIb);
		headCi = (CircularImage)findViewById(R.id.headCi);
		nameTv = (TextView)findViewById(R.id.nameTv);
		telTv = (TextView)findViewById(R.id.telTv);
		changePwdTv = (TextView)findViewById(R.id.changePwdTv);
		changeBindTv = (TextView)findViewById(R.id.changeBindTv);
		nameEt = (EditText)findViewById(R.id.nameEt);
		ageTv = (TextView)findViewById(R.id.ageTv);
		sexManRb = (RadioButton)findViewById(R.id.sexManRb);
		sexWomanRb = (RadioButton)findViewById(R.id.sexWomanRb);
		submitBtn = (Button)findViewById(R.id.submitBtn);
		loadingDialog = new LoadingDialog(MyAccountActivity.this,R.style.customDialog);
		dateTimePickerDialog = new DateTimePickerDialog(MyAccountActivity.this,R.style.customDialog);
	}
	
	private void initViewData(){
		AppService.getUserService().getUserHead(App.Info.getUserInfo(MyAccountActivity.this).getHeadPhotoPath(),headCi);
		nameTv.setText(App.Info.getUserInfo(MyAccountActivity.this).getUserName());
		telTv.setText(App.Info.getUserInfo(MyAccountActivity.this).getTel());
		nameEt.setText(App.Info.getUserInfo(MyAccountActivity.this).getUserName());
		// Keeps only the first 10 characters, so "1990-05-12 00:00:00" shows "1990-05-12". A
		// birthday shorter than 10 characters shows as empty.
		ageTv.setText(App.Info.getUserInfo(MyAccountActivity.this).getBirthday().length() >= 10 ? App.Info.getUserInfo(MyAccountActivity.this).getBirthday().substring(0,10) : "");
		// Sex code 1 checks the man button and 2 checks the woman button. Any other value leaves
		// both unchecked.
		switch(App.Info.getUserInfo(MyAccountActivity.this).getSex()){
		case 1:
			sexManRb.setChecked(true);
			break;
		case 2:
			sexWomanRb.setChecked(true);
			break;
		default:
			break;
		}
	}
	
	private void initListener(){
		backIb.setOnClickListener(this);
		changePwdTv.setOnClickListener(this);
		changeBindTv.setOnClickListener(this);
		// Submit is enabled when the field is clicked, not when its text changes.
		nameEt.setOnClickListener(this);
		ageTv.setOnClickListener(this);
		sexManRb.setOnCheckedChangeListener(this);
		sexWomanRb.setOnCheckedChangeListener(this);
		submitBtn.setOnClickListener(this);
		dateTimePickerDialog.setOnClickListener(new DateTimePickerDialog.OnClickListener(){

			@Override
			public void onClick(String date){
				// The picked date is shown trimmed. The same text is sent as the birthday and
				// stored on success.
				ageTv.setText(date.trim());
			}
		});
	}
	
	@Override
	public void onClick(View view){
		if(view == backIb){
			finish();
		}
		else if(view == changePwdTv){
			// 启动修改密码界面
			Intent intent = new Intent(this,ChangePasswordActivity.class);
			startActivity(intent);
			// Finishing here means returning from the password screen does not come back to this
			// one.
			finish();
		}
		else if(view == changeBindTv){
			// 启动修改绑定界面
			Intent intent = new Intent(this,ChangeBind.class);
			startActivity(intent);
			finish();
		}
		else if(view == nameEt){
			if(!submitBtn.isEnabled()){
				submitBtn.setBackgroundResource(R.drawable.shape_btn_green);
				submitBtn.setEnabled(true);
			}
		}
		else if(view == ageTv){
			if(!submitBtn.isEnabled()){
				submitBtn.setBackgroundResource(R.drawable.shape_btn_green);
				submitBtn.setEnabled(true);
			}
			dateTimePickerDialog.show();
		}
		else if(view == submitBtn){
			// A blank or whitespace-only name gets a toast and no request. The loading dialog
			// opens only after this check passes.
			if(nameEt.getText().toString().trim().equals("")){
				Toast.makeText(MyAccountActivity.this,"请输入姓名",Toast.LENGTH_SHORT).show();
			}
			else{
				loadingDialog.show();
				// Sends sex as "1" or "2", the same codes read in initViewData, or "" when
				// neither is checked (no sex chosen yet).
				if(sexManRb.isChecked()){
					// The arguments go in this order: user code, name, sex, an empty string,
					// birthday, three empty strings, then the handler that gets the reply.
					AppService.getUserService().editBaseInfo(App.Info.getUserInfo(MyAccountActivity.this).getCode(),nameEt.getText().toString().trim(),"1","",ageTv.getText().toString().trim(),"","","",mHandler);
				}
				else if(sexWomanRb.isChecked()){
					AppService.getUserService().editBaseInfo(App.Info.getUserInfo(MyAccountActivity.this).getCode(),nameEt.getText().toString().trim(),"2","",ageTv.getText().toString().trim(),"","","",mHandler);
				}
				else{
					AppService.getUserService().editBaseInfo(App.Info.getUserInfo(MyAccountActivity.this).getCode(),nameEt.getText().toString().trim(),"","",ageTv.getText().toString().trim(),"","","",mHandler);
				}
			}
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton view,boolean isChecked){
		// isChecked is ignored, so both checking and unchecking a sex button enable submit.
		if(view == sexManRb){
			if(!submitBtn.isEnabled()){
				submitBtn.setBackgroundResource(R.drawable.shape_btn_green);
				submitBtn.setEnabled(true);
			}
		}
		else if(view == sexWomanRb){
			if(!submitBtn.isEnabled()){
				submitBtn.setBackgroundResource(R.drawable.shape_btn_green);
				submitBtn.setEnabled(true);
			}
		}
	}
	
	/**
	 * Built with the no-argument constructor while the activity is created, so replies are handled
	 * on that thread's looper.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// 执行结束，关闭加载框
			loadingDialog.dismiss();
			switch(msg.what){
			// 修改基本信息
			case App.function.EDIT_BASE_INFO:
				BaseResultHandler baseResultHandler = (BaseResultHandler)msg.obj;
				// An error code of -1 counts as a failed connection, and the result object is not
				// read.
				if(baseResultHandler.getErrorCode() == -1){ // 异常错误
					Toast.makeText(MyAccountActivity.this,"网络连接失败...",Toast.LENGTH_SHORT).show();
				}
				else{
					// 获取错误码
					BaseResult baseResult = baseResultHandler.getBaseResult();
					if(baseResult.getResultCode().equals("MM1000")){
						Toast.makeText(MyAccountActivity.this,"修改基本信息成功",Toast.LENGTH_SHORT).show();
						submitBtn.setEnabled(false);
						submitBtn.setBackgroundResource(R.drawable.shape_btn_silvery);
						// 更新数据
						SharedPreferences.Editor ed = getSharedPreferences("mmyp_user_info",MODE_PRIVATE).edit();
						ed.putString("mmyp_user_name",nameEt.getText().toString().trim());
						ed.putString("mmyp_user_birth",ageTv.getText().toString().trim());
						if(sexManRb.isChecked()){
							ed.putInt("mmyp_user_sex",1);
						}
						else if(sexWomanRb.isChecked()){
							ed.putInt("mmyp_user_sex",2);
						}
						ed.commit();
					}
					else{
						// For any other result code the server's message is shown and submit stays
						// enabled, so the user can send again.
						Toast.makeText(MyAccountActivity.this,baseResult.getResultMassage(),Toast.LENGTH_SHORT).show();
					}
				}	
				break;
			default:
				break;
			}
		};
	};
	
}
