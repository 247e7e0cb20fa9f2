/*
 * Shows a doctor's profile by id and offers the actions around it: friend request, unfriending,
 * sharing, booking through a calendar, consulting and reading appraisals. onCreate reads doctorId,
 * hospitalId and the optional fromFriendName from the intent, builds the views and the add-friend
 * dialog, then initPageData starts the profile fetch under a loading dialog. Every network and
 * share result comes back to mHandler, which closes the loading dialog and branches on msg.what.
 * The fetched doctorInfoRes gates the calendar and consult actions, and its friend flag decides
 * which friend buttons show.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.user.constant.App;
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.json.DoctorInfoResHandler;
import com.elterel.user.model.BaseResult;
import com.elterel.user.model.DoctorInfo;
import com.elterel.user.model.DoctorInfoRes;
import com.elterel.user.service.AppService;
import com.elterel.user.util.ShareUtil;
import com.elterel.user.view.CircularImage;
import com.elterel.user.view.dlg.LoadingDialog;
import com.elterel.user.view.dlg.MyAlertDialog2;

public class DoctorDetailActivity extends Activity {

	// **************************控件对象***********************
	private TextView doctorName;
	private CircularImage doctorHead;
	private TextView doctorProfession;
	private TextView hospitalName;
	private TextView appraiseCount;
	private TextView efficacySatisfaction;
	private TextView attitudeSatisfaction;
	private TextView doctorSkill;
	private TextView fansCount;
	private TextView doctorResume;

	private Button shareBtn;
	private Button delFriend;
	private Button addFriendBtn;

	private Dialog addFriendDialog;
	private EditText addFriendRemark;
	private Button addFriend;
	private Button addFriendCancel;

	private LoadingDialog loadingDialog;

	// ***************************其他对象**************************
	private String doctorId;
	private String hospitalId;
	/**
	 * Stays null until message GET_DOCTOR_INFO arrives, so showCalendar and consult treat an early
	 * tap as "not enabled".
	 */
	private DoctorInfoRes doctorInfoRes;
	private String fromFriendName = ""; // 询问此医生的好友，null或空字符串表示无
	/**
	 * Display width read in onCreate; addFriend sizes its dialog to 80 percent of it.
	 */
	private int screenWidth;
	private int screenHeight;
	private ShareUtil shareUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_detail);
		// 获取屏幕分辨率
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		doctorId = getIntent().getStringExtra("doctorId");
		hospitalId = getIntent().getStringExtra("hospitalId");
		fromFriendName = getIntent().getStringExtra("fromFriendName");
		// Normalised to empty so the add-friend request always gets a non-null string.
		fromFriendName = fromFriendName == null ? "" : fromFriendName;
		initData();
		initWidget();
		initListener();
		initPageData();
	}

	private void initData() {

	}

	private void initWidget() {
		doctorName = (TextView) findViewById(R.id.doctorName);
		doctorHead = (CircularImage) findViewById(R.id.doctorHead);
		doctorProfession = (TextView) findViewById(R.id.doctorProfession);
		hospitalName = (TextView) findViewById(R.id.hospitalName);
		appraiseCount = (TextView) findViewById(R.id.appraiseCount);
		efficacySatisfaction = (TextView) findViewById(R.id.efficacySatisfaction);
		attitudeSatisfaction = (TextView) findViewById(R.id.attitudeSatisfaction);
		doctorSkill = (TextView) findViewById(R.id.doctorSkill);
		fansCount = (TextView) findViewById(R.id.fansCount);
		doctorResume = (TextView) findViewById(R.id.doctorResume);

		delFriend = (Button) findViewById(R.id.delFriend);
		addFriendBtn = (Button) findViewById(R.id.addFriendBtn);
		shareBtn = (Button) findViewById(R.id.shareBtn);

		loadingDialog = new LoadingDialog(this, R.style.customDialog);

		// Inflated without a parent because it becomes the Dialog's content view; the remark field
		// and the dialog's buttons are looked up inside this view, not in the activity.
		View addFriendDlgV = LayoutInflater.from(this).inflate(
				R.layout.dlg_add_friend, null);
		addFriendDialog = new Dialog(this, R.style.customDialog);
		addFriendDialog.setContentView(addFriendDlgV);

		addFriendRemark = (EditText) addFriendDlgV
				.findViewById(R.id.addFriendRemark);
		addFriend = (Button) addFriendDlgV.findViewById(R.id.addFriend);
		addFriendCancel = (Button) addFriendDlgV
				.findViewById(R.id.addFriendCancel);
		
		shareUtil = new ShareUtil();
	}

	private void initListener() {
		delFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh confirm dialog is built on each tap; only the confirm button sends the
				// delete, and its reply returns as case DEL_FRIEND.
				final MyAlertDialog2 alertDialog = new MyAlertDialog2(
						DoctorDetailActivity.this, R.style.customDialog);
				alertDialog.setTitle("删除好友");
				alertDialog.setMsg("您确定要删除好友么？");
				alertDialog.setConfrimBtnText("删除");
				alertDialog.setCancelBtnText("取消");
				alertDialog.setOnClickListener(new MyAlertDialog2.OnClickListener() {

					@Override
					public void confrim() {

						alertDialog.dismiss();
						loadingDialog.show();
						AppService.getUserService()
								.delFriend(
										doctorId + "",
										App.Info.getUserInfo(
												DoctorDetailActivity.this)
												.getCode(), mHandler);

					}

					@Override
					public void cancel() {

						alertDialog.dismiss();
					}
				});
				alertDialog.show();

			}
		});

		// Opens the hospital page with hospitalId from the intent, not from the fetched profile.
		hospitalName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(DoctorDetailActivity.this,
						HospitalDetailActivity.class);
				intent.putExtra("hospitalId", hospitalId);
				startActivity(intent);
			}
		});

		addFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog.show();
				// On success case ADD_DOCTOR_FRIEND closes the dialog; on failure it stays open so the
				// remark can be resent.
				AppService.getDoctorService().addDoctorFriend(doctorId,
						App.Info.getUserInfo(DoctorDetailActivity.this)
								.getCode(), fromFriendName,
						addFriendRemark.getText().toString().trim(), mHandler);
			}
		});
		addFriendCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check lets cancel do nothing if the dialog is already gone.
				if (addFriendDialog.isShowing()) {
					addFriendDialog.dismiss();
				}
			}
		});
		
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Share outcomes come back through mHandler as the SHARE_ cases.
				shareUtil.shareApp(DoctorDetailActivity.this, mHandler);
			}
		});
	}

	private void initPageData() {
		// The loading dialog shown here is closed by mHandler when the GET_DOCTOR_INFO reply
		// arrives.
		loadingDialog.show();
		AppService.getDoctorService().getDoctorInfo(doctorId + "", this,
				mHandler);
	}

	/**
	 * Users not logged in go to LoginActivity; otherwise the dialog is shown and then sized, so a
	 * 1080-pixel-wide screen gives an 864-pixel dialog.
	 */
	public void addFriend(View view) {
		if (App.Info.getIsLogin(this)) {
			addFriendDialog.show();
			addFriendDialog.getWindow().setGravity(Gravity.CENTER);
			addFriendDialog.getWindow().setLayout((int) (screenWidth * 0.8),
					LayoutParams.WRAP_CONTENT);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	public void showCalendar(View v) {
		// Checked in this order so getObject is never called on a null doctorInfoRes; login is
		// checked only afterwards, so before the profile loads even a guest sees the not-enabled
		// toast.
		if (doctorInfoRes != null && doctorInfoRes.getObject() != null
				&& doctorInfoRes.getObject().getIsOnOff()) {
			if (App.Info.getIsLogin(this)) {
				Intent intent = new Intent(this, KCalendarActivity.class);
				intent.putExtra("doctorId", doctorId);
				// The name comes from the TextView that GET_DOCTOR_INFO filled, not from
				// doctorInfoRes.
				intent.putExtra("doctorName", doctorName.getText().toString()
						.trim());
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		} else {
			Toast.makeText(this, "该医生未开通此业务！", Toast.LENGTH_SHORT).show();
		}
	}

	public void consult(View v) {
		// Unlike showCalendar, login is checked first here, so guests go to login even when the
		// doctor has not enabled the service.
		if (App.Info.getIsLogin(this)) {
			if (doctorInfoRes != null && doctorInfoRes.getObject() != null
					&& doctorInfoRes.getObject().getIsOnOff()) {
				Intent intent = new Intent(this, ConsultActivity.class);
				// The whole DoctorInfo goes as a serializable extra; ConsultActivity reads it back
				// under the same key "doctorInfo".
				intent.putExtra("doctorInfo", doctorInfoRes.getObject());
				startActivity(intent);
			} else {
				Toast.makeText(this, "该医生未开通此业务！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	public void showAppraise(View v) {
		if (App.Info.getIsLogin(this)) {
			Intent intent = new Intent(this, AppraiseDetailActivity.class);
			intent.putExtra("doctorId", doctorId);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Closes the loading dialog for every message, including share outcomes, for which it
			// was never shown.
			loadingDialog.dismiss();
			// Shared by cases ADD_DOCTOR_FRIEND and DEL_FRIEND, which both carry a BaseResultHandler.
			BaseResultHandler baseResultHandler = null;
			switch (msg.what) {
			case App.function.GET_DOCTOR_INFO: // 获取医生信息
				DoctorInfoResHandler doctorInfoResHandler = (DoctorInfoResHandler) msg.obj;
				if (doctorInfoResHandler.getErrorCode() == -1) {
					Toast.makeText(DoctorDetailActivity.this, "网络连接失败...",
							Toast.LENGTH_SHORT).show();
				} else {
					// Stored before the result code is checked, so after a reply other than MM1000
					// the gates in showCalendar and consult still depend on getObject and its
					// on/off flag.
					doctorInfoRes = doctorInfoResHandler.getDoctorInfoRes();
					if (doctorInfoRes.getResultCode().equals("MM1000")) {
						DoctorInfo doctorInfo = doctorInfoRes.getObject();
						AppService.getDoctorService().getDoctorHead(
								doctorInfo.getDoctorHeadPath(), doctorHead);
						doctorName.setText(doctorInfo.getDoctorName());
						doctorProfession.setText(doctorInfo.getDoctorGrade());
						hospitalName.setText(doctorInfo.getDoctorHospitalName());
						appraiseCount.setText(doctorInfo.getEvalNum());
						efficacySatisfaction.setText(doctorInfo
								.getEffectSatisfaction());
						attitudeSatisfaction.setText(doctorInfo
								.getServiceSatisfaction());
						fansCount.setText(doctorInfo.getFriendsNum());
						doctorSkill.setText(doctorInfo.getDoctorSpeciality());
						doctorResume.setText(doctorInfo.getDoctorIntroduce());
						// Friends see the delete and share buttons; others see only the add
						// button.
						if (doctorInfo.getIsFriend()) {
							addFriendBtn.setVisibility(View.GONE);
							delFriend.setVisibility(View.VISIBLE);
							shareBtn.setVisibility(View.VISIBLE);
						} else {
							addFriendBtn.setVisibility(View.VISIBLE);
							delFriend.setVisibility(View.GONE);
							shareBtn.setVisibility(View.GONE);
						}
					} else {
						Toast.makeText(DoctorDetailActivity.this,
								doctorInfoRes.getResultMassage(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case App.function.ADD_DOCTOR_FRIEND: // 添加医生好友
				baseResultHandler = (BaseResultHandler) msg.obj;
				// Error code -1 is the network-failure case, as in the other branches.
				if (baseResultHandler.getErrorCode() == -1) {
					Toast.makeText(DoctorDetailActivity.this, "网络连接失败...",
							Toast.LENGTH_SHORT).show();
				} else {
					BaseResult baseResult = baseResultHandler.getBaseResult();
					// Success closes the add dialog but leaves the buttons as they are, since the
					// doctor still has to accept; they change only on the next profile load.
					if (baseResult.getResultCode().equals("MM1000")) {
						if (addFriendDialog.isShowing()) {
							addFriendDialog.dismiss();
						}
						Toast.makeText(DoctorDetailActivity.this,
								"好友申请已发送成功，请等待医生确认！", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(DoctorDetailActivity.this,
								baseResult.getResultMassage(),
								Toast.LENGTH_SHORT).show();
					}
				}

				break;

			case App.function.DEL_FRIEND: // 删除好友
				baseResultHandler = (BaseResultHandler) msg.obj;
				if (baseResultHandler.getErrorCode() == -1) {
					Toast.makeText(DoctorDetailActivity.this, "网络连接失败...",
							Toast.LENGTH_SHORT).show();
				} else {
					BaseResult baseResult = baseResultHandler.getBaseResult();
					if (baseResult.getResultCode().equals("MM1000")) {
						// INVISIBLE keeps the button's space; sharing is for friends only.
						delFriend.setVisibility(View.INVISIBLE);
						addFriendBtn.setVisibility(View.VISIBLE);
						shareBtn.setVisibility(View.GONE);
						Toast.makeText(DoctorDetailActivity.this, "删除好友成功！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(DoctorDetailActivity.this,
								baseResult.getResultMassage(),
								Toast.LENGTH_SHORT).show();

					}

				}

				break;
				
			// The share cases only show a toast and change no state.
			case App.function.SHARE_SUCCESS: // 分享成功
				Toast.makeText(DoctorDetailActivity.this, "分享成功！",
						Toast.LENGTH_SHORT).show();
				break;

			case App.function.SHARE_FAIL: // 分享失败
				Toast.makeText(DoctorDetailActivity.this, "分享失败！",
						Toast.LENGTH_SHORT).show();
				break;

			case App.function.SHARE_CANCEL: // 分享取消
				Toast.makeText(DoctorDetailActivity.this, "分享取消！",
						Toast.LENGTH_SHORT).show();
				break;
			}

		};
	};

	public void back(View v) {
		finish();
	}
}
