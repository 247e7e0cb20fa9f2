/*
 * Collects a doctor, a visit date, a description and at most one photo, then submits them as a new
 * case through the case service, with the reply arriving on mHandler. If the starting intent
 * carries a "visityInfo" record, the doctor and date are filled from it and its id is sent.
 * Otherwise the friend-doctor list is fetched first, and the doctor field becomes tappable only
 * after a successful reply. Camera and gallery results come back through onActivityResult, which
 * appends a path to photoLocation, increments photoIndex and draws a thumbnail. A successful save
 * closes the screen and broadcasts "com.elterel.user.case.add".
 */
package com.elterel.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.user.constant.App;
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.json.DoctorInfosResHandler;
import com.elterel.user.model.BaseResult;
import com.elterel.user.model.DoctorInfo;
import com.elterel.user.model.DoctorInfosRes;
import com.elterel.user.model.VisityInfo;
import com.elterel.user.service.AppService;
import com.elterel.user.util.FileUtil;
import com.elterel.user.view.RoundedImageView;
import com.elterel.user.view.dlg.DoctorsDialog;
import com.elterel.user.view.dlg.GetPhotoDialog;
import com.elterel.user.view.dlg.GetPhotoDialog.TakeLocalCallback;
import com.elterel.user.view.dlg.GetPhotoDialog.TakePhotoCallback;
import com.elterel.user.view.dlg.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 添加新的病历
 */
public class AddCaseActivity extends Activity implements OnClickListener {

	/**
	 * Captured once at creation, so the date picker always opens on the launch day rather than on
	 * a date picked earlier.
	 */
	private Calendar calendar;
	/**
	 * Used both to show the visit date and to zero-pad the picker's output; the resulting text is
	 * what saveCase receives as the visit time.
	 */
	private SimpleDateFormat dateFormat;
	
	private GetPhotoDialog getPhotoDialog;
	private FileUtil fileUtil;
	/**
	 * Paths of chosen photos in the order added, passed whole to saveCase; showPhoto reads the
	 * entry at photoIndex - 1, so this list and photoIndex must change together.
	 */
	private List<String> photoLocation;

	private TextView doctorNameTv;
	private TextView visityTimeTv;
	private TextView caseDesEt;
	private LinearLayout photoArea;
	private ImageView addIv;
	private Button submitBtn;

	/**
	 * Rebuilt on every tap of the doctor name; the choice listener closes it through this field.
	 */
	private DoctorsDialog doctorsDialog;
	private LoadingDialog loadingDialog;

	/**
	 * Filled only by a successful GET_FRIEND_DOCTORS reply and read by the doctor dialog; it stays
	 * null on the visit-record path.
	 */
	private List<DoctorInfo> doctorInfos;
	/**
	 * Non-null only when launched with a visit record; it selects prefilling versus fetching, and
	 * which saveCase call is made.
	 */
	private VisityInfo visityInfo;

	/**
	 * Set from the visit record or by the doctor dialog; submit checks the displayed name, not
	 * this field.
	 */
	private String doctorId;
	/**
	 * Holds the camera file name from launch until onActivityResult rebuilds the same path; for
	 * gallery picks it holds the resolved path instead.
	 */
	private String photoName;
	/**
	 * Count of photos shown: checked against 1 before adding, raised on each accepted result,
	 * lowered on long-press removal, and used as the insert position.
	 */
	private int photoIndex = 0;

	/**
	 * Every reply dismisses the loading dialog before anything else, so each request path must
	 * show it first. GET_FRIEND_DOCTORS carries a DoctorInfosResHandler and SAVE_CASE a
	 * BaseResultHandler; the casts depend on that pairing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			loadingDialog.dismiss();

			switch (msg.what) {
			case App.function.GET_FRIEND_DOCTORS:
				DoctorInfosResHandler doctorInfosResHandler = (DoctorInfosResHandler) msg.obj;
				// An error code of -1 is reported as a network failure; any other value means a
				// parsed response is available.
				if (doctorInfosResHandler.getErrorCode() == -1) {
					Toast.makeText(AddCaseActivity.this, "网络连接失败...",
							Toast.LENGTH_SHORT).show();
				} else {
					DoctorInfosRes doctorInfosRes = doctorInfosResHandler
							.getDoctorInfosRes();
					// "MM1000" is the success code in every reply handled here; any other code
					// shows the server's message.
					if (doctorInfosRes.getResultCode().equals("MM1000")) {
						// 请求成功

						doctorInfos = doctorInfosRes.getObjectList();
						// The listener is installed only on success, so until this reply arrives
						// tapping the doctor name does nothing.
						doctorNameTv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								doctorsDialog = new DoctorsDialog(
										AddCaseActivity.this,
										R.style.customDialog,
										doctorInfos,
										new DoctorsDialog.OnChooseDoctorListener() {
											@Override
											public void onChoose(
													String doctorId,
													String doctorName) {
												doctorsDialog.dismiss();
												doctorNameTv.setText(doctorName);
												// The callback parameter shadows the field, so the
												// outer instance is named explicitly.
												AddCaseActivity.this.doctorId = doctorId;
											}
										});
								doctorsDialog.show();
							}
						});
					} else {
						// 请求失败
						Toast.makeText(AddCaseActivity.this,
								doctorInfosRes.getResultMassage(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case App.function.SAVE_CASE:
				BaseResultHandler baseResultHandler = (BaseResultHandler) msg.obj;
				if (baseResultHandler.getErrorCode() == -1) {
					Toast.makeText(AddCaseActivity.this, "网络连接失败！",
							Toast.LENGTH_SHORT).show();
				} else {
					BaseResult baseResult = baseResultHandler.getBaseResult();
					if (baseResult.getResultCode().equals("MM1000")) {
						Toast.makeText(AddCaseActivity.this, "病例保存成功！",
								Toast.LENGTH_SHORT).show();
						// 发送广播更新数据
						AddCaseActivity.this.finish();
						// finish() only schedules teardown, so this broadcast still goes out on
						// this context after it.
						sendBroadcast(new Intent("com.elterel.user.case.add"));
					} else {
						Toast.makeText(AddCaseActivity.this,
								baseResult.getResultMassage(),
								Toast.LENGTH_SHORT).show();
						// A server rejection also closes the screen, leaving only the toast.
						AddCaseActivity.this.finish();
					}
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_case);

		// Order matters: initData creates dateFormat and reads visityInfo, and initView creates
		// the views and loadingDialog, before initEvent and initViewData use them.
		initData();
		initView();
		initEvent();
		initViewData();
	}

	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings("unchecked")
	private void initData() {
		calendar = Calendar.getInstance();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		fileUtil = new FileUtil();
		photoLocation = new ArrayList<String>();

		// A missing extra yields null, which sends the screen down the fetch-doctors path.
		visityInfo = (VisityInfo) getIntent().getSerializableExtra(
				"visityInfo");
	}

	private void initView() {
		doctorNameTv = (TextView) findViewById(R.id.doctorNameTv);
		visityTimeTv = (TextView) findViewById(R.id.visityTimeTv);
		caseDesEt = (TextView) findViewById(R.id.caseDesEt);
		photoArea = (LinearLayout) findViewById(R.id.photoArea);
		addIv = (ImageView) findViewById(R.id.addIv);
		submitBtn = (Button) findViewById(R.id.submitBtn);

		// Created before any request, so the handler's unconditional dismiss always has a dialog.
		loadingDialog = new LoadingDialog(AddCaseActivity.this,
				R.style.customDialog);

		// Each callback hides the chooser before starting the external activity.
		getPhotoDialog = new GetPhotoDialog(AddCaseActivity.this,
				R.style.customDialog, new TakePhotoCallback() {

					@Override
					public void takePhoto() {
						getPhotoDialog.disappear();

						startTakePhoto();
					}
				}, new TakeLocalCallback() {

					@Override
					public void takeLocal() {
						getPhotoDialog.disappear();

						startTakeLocal();
					}
				});
	}

	private void initEvent() {
		visityTimeTv.setOnClickListener(this);

		addIv.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}

	private void initViewData() {
		// 医生
		if (visityInfo != null) {
			// 从就诊信息界面中跳转新增加病历
			doctorId = visityInfo.getDoctorId();
			// No doctor list is fetched on this path, so the name gets no click listener and
			// cannot be changed.
			doctorNameTv.setText(visityInfo.getDoctorName());

			// 就诊时间
			visityTimeTv.setText(dateFormat.format(visityInfo.getVisittime()));
		} else {
			// 从其他界面跳转新增加病历
			loadingDialog.show();
			// The loading dialog is shown first because the reply handler always dismisses it.
			AppService.getDoctorService().getFriendDoctors(this,
					App.Info.getUserInfo(this).getCode(), mHandler);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == visityTimeTv) {
			// Id 1 is built in onCreateDialog; the activity keeps that dialog after the first call
			// and reuses it, along with its starting date.
			showDialog(1);
		} else if (v == addIv) {
			// 添加图片（最多 1 张）
			if (photoIndex >= 1) {
				// The limit uses photoIndex, so after a long-press removal a new photo can be
				// added again.
				Toast.makeText(AddCaseActivity.this,
						"对不起，您只只能上传1张病例图片！",
						Toast.LENGTH_SHORT).show();
			} else {
				getPhotoDialog.display();
			}
		} else if (v == submitBtn) {
			// 提交
			if (doctorNameTv.getText().toString().trim().equals("")) {
				// The checks run in order (doctor name, date, description); the first field that
				// is blank after trimming is reported and nothing is sent.
				Toast.makeText(AddCaseActivity.this, "请选择医生",
						Toast.LENGTH_SHORT).show();
			} else if (visityTimeTv.getText().toString().trim().equals("")) {
				Toast.makeText(AddCaseActivity.this, "请输入就诊时间",
						Toast.LENGTH_SHORT).show();
			} else if (caseDesEt.getText().toString().trim().equals("")) {
				Toast.makeText(AddCaseActivity.this, "请输入病历描述",
						Toast.LENGTH_SHORT).show();
			} else {
				// 提交数据
				if (visityInfo != null) {
					// 从就诊信息界面中跳转新增加病历
					loadingDialog.show();
					// The two calls differ only in the third argument: the visit record's id as
					// text here, an empty string in the other call.
					AppService.getCaseService().saveCase(this, "",
							visityInfo.getId() + "", doctorId,
							App.Info.getUserInfo(this).getCode(), "",
							caseDesEt.getText().toString().trim(),
							visityTimeTv.getText().toString().trim(), "",
							photoLocation, mHandler);
				} else {
					// 从其他界面跳转新增加病历
					loadingDialog.show();
					AppService.getCaseService().saveCase(this, "", "",
							doctorId, App.Info.getUserInfo(this).getCode(),
							"", caseDesEt.getText().toString().trim(),
							visityTimeTv.getText().toString().trim(), "",
							photoLocation, mHandler);
				}
			}
		}
	}

	// 开始拍照
	private void startTakePhoto() {
		try {
			// Kept in a field because onActivityResult rebuilds the path from it; two shots in the
			// same second get the same name.
			photoName = generateSeralize();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera app write the full image to this external-storage file
			// instead of returning it in the result intent.
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory()
							.toString() + "/美美牙/拍照/" + photoName)));
			startActivityForResult(intent, App.function.TAKE_PHOTO);
		} catch (Exception ex) {
			// Any exception, such as no app handling the capture intent, produces only this toast.
			Toast.makeText(this, "未能检测到您的照相机！", Toast.LENGTH_SHORT).show();
		}
	}

	// 开始选择本地图片
	private void startTakeLocal() {
		try {
			// GET_CONTENT with an image type and CATEGORY_OPENABLE limits the picker to images
			// that can be opened as streams.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(intent, App.function.TAKE_LOCAL);
		} catch (Exception e) {
			Toast.makeText(this, "请先注册文件管理器！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancel, leave the list, the count and the view
		// unchanged.
		if (requestCode == App.function.TAKE_PHOTO) {
			if (resultCode == Activity.RESULT_OK) {
				// Rebuilt from photoName in the same way as in startTakePhoto, so it points at the
				// file the camera wrote.
				photoLocation.add(Environment.getExternalStorageDirectory()
						.toString() + "/美美牙/拍照/" + photoName);
				photoIndex++;
				showPhoto();
			}
		} else if (requestCode == App.function.TAKE_LOCAL) {
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				// FileUtil turns the content URI into a file path, which is stored as returned.
				photoName = fileUtil.getPath(this, uri);
				photoLocation.add(photoName);
				photoIndex++;
				showPhoto();
			}
		}
	}

	// 展示图片
	private void showPhoto() {
		// 改变布局
		RoundedImageView imageView = new RoundedImageView(this);
		imageView
				.setLayoutParams(new LayoutParams(
						300, 215));
		// The path is kept on the view so the click and long-press handlers can recover it from
		// the view alone.
		imageView.setTag(photoLocation.get(photoIndex - 1));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		// Scheme.FILE.wrap adds the file scheme that Universal Image Loader needs to read a local
		// path.
		ImageLoader.getInstance().displayImage(
				Scheme.FILE.wrap(photoLocation.get(photoIndex - 1)),
				imageView);

		// 添加监听
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddCaseActivity.this,
						PhotoZoomActivity.class);
				intent.putExtra("uri", v.getTag().toString());
				intent.putExtra("uriType", "2");
				AddCaseActivity.this.startActivity(intent);
			}
		});

		// With one photo allowed this inserts at index 0, ahead of any other children of
		// photoArea.
		photoArea.addView(imageView, photoIndex - 1);

		imageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Removes the first list entry equal to this view's path, then the view, then
				// lowers the count, which reopens the add limit.
				photoLocation.remove(v.getTag().toString());
				photoArea.removeView(imageView);
				photoIndex--;
				return true;
			}
		});
	}

	// 生成文件名
	private String generateSeralize() {
		// Fourteen digits of local time to the second, followed by ".jpg".
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		return formatter.format(new Date()) + ".jpg";
	}
	
	/**
	 * 返回点击事件
	 * 
	 * @param v
	 */
	public void back(View v) {
		this.finish();
	}

	// 注册DatePickerDialog的事件监听（选择时间之后）
	OnDateSetListener onDateSetListener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// 注意:本方法的第二个参数monthOfYear对应的是日历中的月份，
			// 从0-11分别对应自然月的1-12的月份，因此在进行时间设置时注意处理月份。

			String tempDate = new StringBuilder().append(year).append("-")
					.append(monthOfYear + 1).append("-").append(dayOfMonth)
					.toString();
			// The built string is not zero-padded (month 3 and day 7 give Y-3-7), so parsing and
			// re-formatting yields the padded Y-03-07 form; if parsing fails, the field keeps its
			// old text.
			try {
				visityTimeTv.setText(dateFormat.format(dateFormat
						.parse(tempDate)));
			} catch (Exception e) {
			}
		}
	};

	// 复写该方法，以注册DatePickerDialog
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			// Opens on the date held in calendar.
			dialog = new DatePickerDialog(this, onDateSetListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			// Any other id falls back to the base Activity behaviour.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
