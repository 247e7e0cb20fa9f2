/*
 * Displays an evaluation that was already submitted for one visit, found by the "id" intent extra.
 * initViewData sends two requests with that id, one for the visit's date and doctor and one for
 * the evaluation itself. Both replies come back on the same Handler, which fills the text views,
 * checks the matching radio buttons and sets the remark text. The share button starts a share
 * whose result also arrives on that handler as a toast. No code in this class sends any change
 * back to the server.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.user.activity.R;
import com.elterel.user.constant.App;
import com.elterel.user.json.VisityEvaluationsInfoResHandler;
import com.elterel.user.json.VisityInfoResHandler;
import com.elterel.user.model.VisityEvaluationsInfo;
import com.elterel.user.model.VisityEvaluationsInfoRes;
import com.elterel.user.model.VisityInfoRes;
import com.elterel.user.service.AppService;
import com.elterel.user.util.ShareUtil;
import com.elterel.user.view.dlg.LoadingDialog;

import java.text.SimpleDateFormat;

/**
 * 已评价的回访详情
 */
public class VisityAppraiseDetailActivity extends Activity implements View.OnClickListener{

	private ImageButton backIb, shareIb;
	private TextView visityTimeTv, doctorNameTv;
	private RadioButton efficacySatisfiedRb, efficacyGeneralRb, efficacyPoorRb, efficacyVeryPoorRb;
	private RadioButton attitudeSatisfiedRb, attitudeGeneralRb, attitudePoorRb, attitudeVeryPoorRb;
	private EditText appraiseContentEt;
	private SimpleDateFormat dateFormat;
	/**
	 * The visit id taken from the "id" intent extra; both requests in initViewData use it.
	 */
	private String id;
	private LoadingDialog loadingDialog;
	private ShareUtil shareUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visity_appraise_detail);
		initData();
		initView();
		initViewData();
		initEvent();
	}
	
	private void initData() {
		// dateFormat has to be set here, before any reply arrives, because the GET_VISITY_INFO
		// case formats the visit time with it.
		id = getIntent().getStringExtra("id");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		shareUtil = new ShareUtil();
	}

	private void initView() {
		// The loading dialog must exist before initViewData runs, because that method shows it and
		// every handler message dismisses it.
		loadingDialog = new LoadingDialog(this, R.style.customDialog);
		backIb =  (ImageButton) findViewById(R.id.backIb);
		shareIb = (ImageButton) findViewById(R.id.shareIb);
		visityTimeTv = (TextView) findViewById(R.id.visityTimeTv);
		doctorNameTv = (TextView) findViewById(R.id.doctorNameTv);
		efficacySatisfiedRb = (RadioButton) findViewById(R.id.efficacySatisfiedRb);
		efficacyGeneralRb = (RadioButton) findViewById(R.id.efficacyGeneralRb);
		efficacyPoorRb = (RadioButton) findViewById(R.id.efficacyPoorRb);
		efficacyVeryPoorRb = (RadioButton) findViewById(R.id.efficacyVeryPoorRb);
		attitudeSatisfiedRb = (RadioButton) findViewById(R.id.attitudeSatisfiedRb);
		attitudeGeneralRb = (RadioButton) findViewById(R.id.attitudeGeneralRb);
		attitudePoorRb = (RadioButton) findViewById(R.id.attitudePoorRb);
		attitudeVeryPoorRb = (RadioButton) findViewById(R.id.attitudeVeryPoorRb);
		appraiseContentEt = (EditText) findViewById(R.id.appraiseContentEt);
	}

	private void initViewData() {
		// Both requests report to one handler, and their replies (GET_VISITY_INFO,
		// GET_EVALUATION_BY_VISITY_ID) may arrive in either order. The loading dialog is
		// dismissed by whichever message is handled first.
		loadingDialog.show();
		AppService.getVisityService().getVisityInfo(this, id, handler);
		AppService.getVisityService().getEvaluationByVisityId(this, id, handler);
	}

	private void initEvent() {
		backIb.setOnClickListener(this);
		shareIb.setOnClickListener(this);
	}

	Handler handler = new Handler()  {
		public void handleMessage(Message msg) {
			// The dismiss runs for every message, including share results, and calling it again
			// after the first reply is harmless.
			loadingDialog.dismiss();
			switch (msg.what) {
			// 回访信息
			case App.function.GET_VISITY_INFO:
				VisityInfoResHandler visityInfoResHandler = (VisityInfoResHandler) msg.obj;
				// An error code of -1 means the call failed at the network level. A toast is shown
				// and the fields stay empty.
				if(visityInfoResHandler.getErrorCode() == -1) {
					Toast.makeText(VisityAppraiseDetailActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
					break;
				}
				VisityInfoRes visityInfoRes = visityInfoResHandler.getVisityInfoRes();
				if (visityInfoRes.getResultCode().equals("MM1000")) {
					// On the success code "MM1000", the response object supplies the visit time,
					// formatted as yyyy-MM-dd, and the doctor's name.
					visityTimeTv.setText(dateFormat.format(visityInfoRes.getObject().getVisittime()));
					doctorNameTv.setText(visityInfoRes.getObject().getDoctorName());
				} else {
					Toast.makeText(VisityAppraiseDetailActivity.this, visityInfoRes.getResultMassage(), Toast.LENGTH_SHORT).show();
				}
				break;
				
			// 评价信息
			case App.function.GET_EVALUATION_BY_VISITY_ID:
				VisityEvaluationsInfoResHandler visityEvaluationsInfoResHandler = (VisityEvaluationsInfoResHandler) msg.obj;
				if(visityEvaluationsInfoResHandler.getErrorCode() == -1) {
					Toast.makeText(VisityAppraiseDetailActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
					break;
				}
				VisityEvaluationsInfoRes visityEvaluationsInfoRes = visityEvaluationsInfoResHandler.getVisityEvaluationsInfoRes();
				if (visityEvaluationsInfoRes.getResultCode().equals("MM1000")) {
					VisityEvaluationsInfo visityEvaluationsInfo = visityEvaluationsInfoRes.getObject();
					// This reverses the scoring used when the evaluation was submitted: 1 checks
					// very poor, 2 poor, 3 general and 4 satisfied. For example, a stored 3 checks
					// efficacyGeneralRb. Any other value checks no button from this code.
					switch (visityEvaluationsInfo.getEffectSatisfaction()) {
					case 1:
						efficacyVeryPoorRb.setChecked(true);
						break;
					case 2:
						efficacyPoorRb.setChecked(true);
						break;
					case 3:
						efficacyGeneralRb.setChecked(true);
						break;
					case 4:
						efficacySatisfiedRb.setChecked(true);
						break;
					default:
						break;
					}
					// The service score is mapped the same way onto the attitude buttons.
					switch (visityEvaluationsInfo.getServiceSatisfaction()) {
					case 1:
						attitudeVeryPoorRb.setChecked(true);
						break;
					case 2:
						attitudePoorRb.setChecked(true);
						break;
					case 3:
						attitudeGeneralRb.setChecked(true);
						break;
					case 4:
						attitudeSatisfiedRb.setChecked(true);
						break;
					default:
						break;
					}
					// The stored remark goes into the EditText; the class has no code that reads
					// it back.
					appraiseContentEt.setText(visityEvaluationsInfo.getEvaluationRemark());
				} else {
					Toast.makeText(VisityAppraiseDetailActivity.this, visityEvaluationsInfoRes.getResultMassage(), Toast.LENGTH_SHORT).show();
				}
				break;
				//分享相关
			case App.function.SHARE_SUCCESS:
				Toast.makeText(VisityAppraiseDetailActivity.this, "分享成功！", Toast.LENGTH_SHORT ).show();
				break;
		
			case App.function.SHARE_FAIL:
				Toast.makeText(VisityAppraiseDetailActivity.this, "分享失败！", Toast.LENGTH_SHORT ).show();
				break;
			
			case App.function.SHARE_CANCEL:
				Toast.makeText(VisityAppraiseDetailActivity.this, "分享取消！", Toast.LENGTH_SHORT ).show();
				break;
			}
		};
	};
	
	/**
	 * Back closes the screen, and share starts the app share with this activity's handler
	 * receiving the outcome.
	 */
	public void onClick(View v) {
		//backIb
		if(v == backIb) {
			finish();
			//shareIb
		} else if(v == shareIb) {
			// Share results are delivered to the same handler as SHARE_SUCCESS, SHARE_FAIL and
			// SHARE_CANCEL.
			shareUtil.shareApp(this, handler);
		}
	}

}
