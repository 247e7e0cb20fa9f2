/*
 * Shows one visit's date and doctor, lets the user rate the treatment's effect and the staff's
 * attitude on a 1–4 scale and add remarks, and submits the evaluation through the visit service.
 * onCreate loads the VisityInfo from the intent, builds the views and dialogs, fills the date and
 * doctor, and then wires the listeners. Radio changes update two int fields, and the submit click
 * reads them. Every asynchronous result, from the submit or from sharing, arrives on one Handler.
 * On a successful submit that handler opens a dialog offering to share, and confirming it starts
 * the share through the same handler.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.user.activity.R;
import com.elterel.user.constant.App;
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.model.BaseResult;
import com.elterel.user.model.VisityInfo;
import com.elterel.user.service.AppService;
import com.elterel.user.util.ShareUtil;
import com.elterel.user.view.dlg.LoadingDialog;
import com.elterel.user.view.dlg.MyAlertDialog2;

import java.text.SimpleDateFormat;

public class VisityAppraiseActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private ImageButton backIb, shareIb, addCaseIb;
	private TextView visityTimeTv, doctorNameTv;
	private RadioGroup efficacySatisfactionRg, attitudeSatisfactionRg;
	private EditText appraiseContentEt;
	private Button submitBtn;
	private SimpleDateFormat dateFormat;
	/**
	 * Read from the "visityInfo" intent extra; initViewData and the submit click use it without a
	 * null check, so the launching intent must supply it.
	 */
	private VisityInfo visityInfo;
	//回访时效果满意度默认为“满意”
	private int efficacySatisfactionDef = 4;
	//服务态度满意度默认为“满意”
	private int attitudeSatisfactionDef = 4;
	private LoadingDialog loadingDialog;
	private MyAlertDialog2 alertDialog;
	private ShareUtil shareUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//软键盘弹出时平移窗口，保持输入框可见
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_visity_appraise);
		// initData must run before initViewData because it sets visityInfo and dateFormat, and
		// initView must run before initEvent because listeners are attached to the views it finds.
		initData();
		initView();
		initViewData();
		initEvent();
	}
	/**
	 * Every message first dismisses the loading dialog, so share results (SHARE_SUCCESS,
	 * SHARE_FAIL, SHARE_CANCEL) close it as well as the submit response (SAVE_EVALUATON).
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loadingDialog.dismiss();
			switch (msg.what) {
			// 提交评价结果
			case App.function.SAVE_EVALUATON:
				// This local shadows the activity's handler field, so inside this case the name
				// refers to the response wrapper.
				BaseResultHandler handler = (BaseResultHandler) msg.obj;
				// An error code of -1 marks a failed network call, and the result object is then
				// not read at all.
				if(handler.getErrorCode() == -1) {
					Toast.makeText(VisityAppraiseActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
					break;
				}
				BaseResult result = handler.getBaseResult();
				// "MM1000" is the success code. Only then is the share prompt shown and the
				// "com.elterel.user.visity.appraise" broadcast sent. Any other code shows the
				// server's message.
				if (result.getResultCode().equals("MM1000")) {
					alertDialog.show();
					sendBroadcast(new Intent("com.elterel.user.visity.appraise"));
				} else {
					Toast.makeText(VisityAppraiseActivity.this, result.getResultMassage(), Toast.LENGTH_SHORT).show();
				}
				break;
				//分享相关
			case App.function.SHARE_SUCCESS:
				Toast.makeText(VisityAppraiseActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
				break;
		
			case App.function.SHARE_FAIL:
				Toast.makeText(VisityAppraiseActivity.this, "分享失败！", Toast.LENGTH_SHORT).show();
				break;
				
			case App.function.SHARE_CANCEL:
				Toast.makeText(VisityAppraiseActivity.this, "分享取消！", Toast.LENGTH_SHORT).show();
				break;
			}

		};
	};
	
	private void initData() {
		// The extra is cast to VisityInfo, so the sender must have put a serializable VisityInfo
		// under this key.
		visityInfo = (VisityInfo) getIntent().getSerializableExtra("visityInfo");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		shareUtil = new ShareUtil();
	}

	private void initView() {
		backIb = (ImageButton) findViewById(R.id.backIb);
		shareIb = (ImageButton) findViewById(R.id.shareIb);
		visityTimeTv = (TextView) findViewById(R.id.visityTimeTv);
		doctorNameTv = (TextView) findViewById(R.id.doctorNameTv);
		addCaseIb = (ImageButton) findViewById(R.id.addCaseIb);
		efficacySatisfactionRg = (RadioGroup) findViewById(R.id.efficacySatisfactionRg);
		attitudeSatisfactionRg = (RadioGroup) findViewById(R.id.attitudeSatisfactionRg);
		appraiseContentEt = (EditText) findViewById(R.id.appraiseContentEt);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		loadingDialog = new LoadingDialog(this, R.style.customDialog);
		// The dialog is only configured here; it is shown only by the handler after a successful
		// submit.
		alertDialog = new MyAlertDialog2(this, R.style.customDialog);
		alertDialog.setTitle("分享提示");
		alertDialog.setMsg("评价提交成功，立即分享");
		alertDialog.setConfrimBtnText("去分享");
		alertDialog.setCancelBtnText("放弃分享");
	}

	private void initViewData() {
		// The visit time is shown as yyyy-MM-dd, and the submit sends this displayed text back to
		// the server.
		visityTimeTv.setText(dateFormat.format(visityInfo.getVisittime()));
		doctorNameTv.setText(visityInfo.getDoctorName());
	}

	private void initEvent() {
		backIb.setOnClickListener(this);
		shareIb.setOnClickListener(this);
		addCaseIb.setOnClickListener(this);
		efficacySatisfactionRg.setOnCheckedChangeListener(this);
		attitudeSatisfactionRg.setOnCheckedChangeListener(this);
		submitBtn.setOnClickListener(this);
		alertDialog.setOnClickListener(new MyAlertDialog2.OnClickListener() {
			public void confrim() {
				alertDialog.dismiss();
				// The share result comes back through the same handler as SHARE_SUCCESS, SHARE_FAIL
				// or SHARE_CANCEL.
				shareUtil.shareApp(VisityAppraiseActivity.this, handler);
			}

			public void cancel() {
				alertDialog.dismiss();
			}
		});
	}

	public void onClick(View v) {
		if (v == backIb) {
			finish();
			// shareIb
		} else if (v == shareIb) {
			shareUtil.shareApp(this, handler);
			// addCaseIb
		} else if (v == addCaseIb) {
			// The same VisityInfo object is forwarded under the same extra key, so AddCaseActivity
			// receives this visit.
			Intent intent = new Intent(this, AddCaseActivity.class);
			intent.putExtra("visityInfo", visityInfo);
			startActivity(intent);
			// submitBtn
		} else if (v == submitBtn) {
			// The handler dismisses this dialog when the SAVE_EVALUATON reply arrives, whether it
			// succeeded or not.
			loadingDialog.show();
			// The remarks are trimmed, so text of only spaces is sent as an empty string. A rating
			// never touched by the user is sent as "4".
			AppService.getVisityService().saveEvaluation(this, visityInfo.getId(),
					visityInfo.getDoctorId(), visityTimeTv.getText().toString(),
					String.valueOf(efficacySatisfactionDef),
					String.valueOf(attitudeSatisfactionDef),
					appraiseContentEt.getText().toString().trim(), handler);
		}
	}

	/**
	 * Maps each radio id to a score from 4 (satisfied) down to 1 (very poor). An id outside these
	 * cases leaves the score unchanged. For example, tapping efficacyPoorRb and then submitting
	 * sends "2" as the effect rating.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == efficacySatisfactionRg) {
			switch (checkedId) {
			// 效果满意程度：满意
			case R.id.efficacySatisfiedRb:
				efficacySatisfactionDef = 4;
				break;
			// 效果满意程度：一般
			case R.id.efficacyGeneralRb:
				efficacySatisfactionDef = 3;
				break;
			// 效果满意程度：差
			case R.id.efficacyPoorRb:
				efficacySatisfactionDef = 2;
				break;
			// 效果满意程度：很差
			case R.id.efficacyVeryPoorRb:
				efficacySatisfactionDef = 1;
				break;
			}
		} else if (group == attitudeSatisfactionRg) {
			switch (checkedId) {
			// 服务态度满意程度：满意
			case R.id.attitudeSatisfiedRb:
				attitudeSatisfactionDef = 4;
				break;
			// 服务态度满意程度：一般
			case R.id.attitudeGeneralRb:
				attitudeSatisfactionDef = 3;
				break;
			// 服务态度满意程度：差
			case R.id.attitudePoorRb:
				attitudeSatisfactionDef = 2;
				break;
			// 服务态度满意程度：很差
			case R.id.attitudeVeryPoorRb:
				attitudeSatisfactionDef = 1;
				break;
			}
		}
	}

}
