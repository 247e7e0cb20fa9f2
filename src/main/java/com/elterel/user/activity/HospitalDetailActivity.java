/*
 * Shows one hospital's details. The hospital id from the launching intent goes to the hospital
 * service together with a handler, and a loading dialog stays up until the reply arrives. The
 * handler then fills the name, address, phone and introduction views, or shows a toast. The order
 * in onCreate matters: initData must set hospitalId before initViewData sends the request, and
 * initView must bind the views before initEvent and the handler use them. Tapping the address
 * opens the map screen.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.user.constant.App;
import com.elterel.user.json.HospitalInfoResHandler;
import com.elterel.user.model.HospitalInfo;
import com.elterel.user.model.HospitalInfoRes;
import com.elterel.user.service.AppService;
import com.elterel.user.view.JustifyTextView;
import com.elterel.user.view.dlg.LoadingDialog;

public class HospitalDetailActivity extends Activity {
	private TextView hospitalName;
	private TextView hospitalNameS;
	private TextView address;
	private TextView phone;
	private JustifyTextView introduce;
	private LoadingDialog loadingDialog;
	
	/**
	 * Read from the "hospitalId" extra, so it is null when the launcher did not supply one; it is
	 * passed to the service as is.
	 */
	private String hospitalId;
	private HospitalInfo hospital;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_detail);
		
		initData();
		initView();
		initEvent();
		initViewData();
	}

	private void initData() {
		hospitalId = getIntent().getStringExtra("hospitalId");
	}

	private void initView() {
		hospitalName = (TextView) findViewById(R.id.hospitalName);
		hospitalNameS = (TextView) findViewById(R.id.hospitalNameS);
		address = (TextView) findViewById(R.id.address);
		phone = (TextView) findViewById(R.id.phone);
		introduce = (JustifyTextView) findViewById(R.id.introduce);
		loadingDialog = new LoadingDialog(this, R.style.customDialog);
	}

	private void initViewData() {
		loadingDialog.show();
		AppService.getHospitalService().getHospitalInfo(hospitalId, mHandler);
	}
    
    private void initEvent(){
    	address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The map screen is started without extras, so it receives no hospital data from
				// here.
				startActivity(new Intent(HospitalDetailActivity.this, HospitalBDMapActivity.class));
			}
		});
    }
	
	public void back(View v){
		finish();
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so every reply closes the loading dialog, including
			// failures and unknown what codes.
			loadingDialog.dismiss();
			switch (msg.what) {
			
			case App.function.GET_HOSPITAL_INFO:
				HospitalInfoResHandler hospitalInfoResHandler = (HospitalInfoResHandler) msg.obj;
				// An error code of -1 is reported as a network failure and returns before the
				// response object is read.
				if(hospitalInfoResHandler.getErrorCode() == -1) {
					Toast.makeText(HospitalDetailActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
					return;
				}
				HospitalInfoRes hospitalInfoRes = hospitalInfoResHandler.getHospitalInfoRes();
				// Only the result code MM1000 counts as success; any other code shows the server's
				// result message instead.
				if(hospitalInfoRes.getResultCode().equals("MM1000")){
					hospital = hospitalInfoRes.getObject();
					hospitalName.setText(hospital.getName());
					// The same name is shown in two views.
					hospitalNameS.setText(hospital.getName());
					// The address view is filled from the supplement field.
					address.setText(hospital.getSupplement());
					phone.setText(hospital.getTel());
					introduce.setText(hospital.getIntroduce());
				}else{
					Toast.makeText(HospitalDetailActivity.this, hospitalInfoRes.getResultMessage(), Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		};
	};
}
