/*
 * Shows the header of a conversation with one doctor. It sends a broadcast, reads doctorId and
 * hospitalId from the starting intent and requests that doctor's info. When the GET_DOCTOR_INFO
 * reply reaches mHandler, the name, hospital and avatar are filled in and the info dialog is
 * built. Header taps open appraisals, the schedule or the hospital page with those ids, or show
 * the dialog. mHandler also reports share outcomes as toasts.
 */
package com.elterel.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.user.activity.R;
import com.elterel.user.constant.App;
import com.elterel.user.json.DoctorInfoResHandler;
import com.elterel.user.model.DoctorInfo;
import com.elterel.user.model.DoctorInfoRes;
import com.elterel.user.model.SerializableMap;
import com.elterel.user.service.AppService;
import com.elterel.user.view.CircularImage;
import com.elterel.user.view.dlg.DoctorInfoDialog;
import com.elterel.user.view.dlg.LoadingDialog;

public class RConversationActivity extends FragmentActivity  implements View.OnClickListener {
	
    private ImageButton backIb/**返回按键*/, lookAppraiseIb, scheduleIb;
    private TextView doctorNameTv, hospitalNameTv;
    private CircularImage doctorHeadCi;
    
    private String mDoctorId, mHospitalId;
    
    private LoadingDialog loadingDialog;
    private SerializableMap srMap;
    
    private DoctorInfo mDoctorInfo;
    
    private DoctorInfoDialog docInfoDlg;
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_rc_conversation);
    	// initView must precede initViewData, which shows loadingDialog, and initData must precede
    	// it so mDoctorId is already read.
    	initView();
    	initData();
		initViewData();
		initEvent();
    }
    
    private void initView(){
    	backIb = (ImageButton) findViewById(R.id.backIb);
    	doctorNameTv = (TextView) findViewById(R.id.doctorNameTv);
    	lookAppraiseIb = (ImageButton) findViewById(R.id.lookAppraiseIb);
    	doctorHeadCi = (CircularImage) findViewById(R.id.doctorHeadCi);
    	scheduleIb = (ImageButton) findViewById(R.id.scheduleIb);
    	hospitalNameTv = (TextView) findViewById(R.id.hospitalNameTv);
    	loadingDialog = new LoadingDialog(this, R.style.customDialog);
    }
    
    private void initData(){
    	// Sent on every creation, including recreation, before the ids are read.
    	sendBroadcast(new Intent("com.elterel.user.update.rc.private.unread"));
		//获取传过来的医生id和医院id
		mDoctorId = getIntent().getStringExtra("doctorId");
		// The extras are stored as given, null if the caller omitted them, and passed unchanged to
		// the child screens.
		mHospitalId = getIntent().getStringExtra("hospitalId");
	}
    
    private void initViewData(){
    	loadingDialog.show();
		AppService.getDoctorService().getDoctorInfo(mDoctorId, this, mHandler);
	}
    
    private void updateView(){
    	// Nothing happens until a successful reply sets mDoctorInfo; docInfoDlg is built only
    	// here, so before that an avatar tap is ignored.
    	if(mDoctorInfo != null){
    		AppService.getDoctorService().getDoctorHead(mDoctorInfo.getDoctorHeadPath(), doctorHeadCi);
    		doctorNameTv.setText(mDoctorInfo.getDoctorName());
    		hospitalNameTv.setText(mDoctorInfo.getDoctorHospitalName());
    		docInfoDlg = new DoctorInfoDialog(this, R.style.customDialog, mDoctorInfo);
    	}
    }
    
    private void initEvent(){
    	backIb.setOnClickListener(this);
    	lookAppraiseIb.setOnClickListener(this);
    	scheduleIb.setOnClickListener(this);
    	hospitalNameTv.setOnClickListener(this);
    	doctorHeadCi.setOnClickListener(this);
    }
    
	@Override
	public void onClick(View view) {
		if(view == backIb){
			finish();
		}else if(view == lookAppraiseIb){
			Intent intent = new Intent(this, AppraiseDetailActivity.class);
			intent.putExtra("doctorId", mDoctorId);
			startActivity(intent);
		}else if(view == scheduleIb){//查看医生日程安排
			Intent intent = new Intent(this, KCalendarActivity.class);
			intent.putExtra("doctorId", mDoctorId);
			// The name comes from the TextView, so it is empty if the info has not loaded yet.
			intent.putExtra("doctorName", doctorNameTv.getText().toString().trim());
			startActivity(intent);
		}else if(view == hospitalNameTv){
			Intent intent = new Intent(this, HospitalDetailActivity.class);
			intent.putExtra("hospitalId", mHospitalId);
			startActivity(intent);
		}else if(view == doctorHeadCi){//查看医生信息
			if(docInfoDlg != null){
				docInfoDlg.show();
			}
		}
	}
	
	 private Handler mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Dismissed for every message, the share outcomes included, even though only
				// initViewData shows it.
				loadingDialog.dismiss();
				DoctorInfoResHandler doctorInfoResHandler;
				DoctorInfoRes doctorInfoRes;
				switch (msg.what) {
				case App.function.GET_DOCTOR_INFO://获取医生信息
					doctorInfoResHandler = (DoctorInfoResHandler) msg.obj;
					if(doctorInfoResHandler.getErrorCode() == -1){//网络连接异常
						Toast.makeText(RConversationActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
					}else{
						doctorInfoRes = doctorInfoResHandler.getDoctorInfoRes();
						// Only the MM1000 result code replaces mDoctorInfo and refreshes the
						// views; any other code just shows the server message.
						if(doctorInfoRes.getResultCode().equals("MM1000")){
							mDoctorInfo = doctorInfoRes.getObject();
							updateView();
						}else{
							Toast.makeText(RConversationActivity.this, doctorInfoRes.getResultMassage(), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				// The share outcomes carry no payload; only msg.what chooses the toast.
				case App.function.SHARE_SUCCESS:
					Toast.makeText(RConversationActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
					break;
				case App.function.SHARE_FAIL:
					Toast.makeText(RConversationActivity.this, "分享失败！", Toast.LENGTH_SHORT).show();
					break;
				case App.function.SHARE_CANCEL:
					Toast.makeText(RConversationActivity.this, "分享取消！", Toast.LENGTH_SHORT).show();
					break;
				}
			};
		};
}
