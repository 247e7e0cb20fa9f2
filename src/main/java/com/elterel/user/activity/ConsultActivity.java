/*
 * Lets a user write a consultation to the doctor passed in the intent, attach one photo from the
 * camera or from local storage, and submit both. onCreate reads the DoctorInfo extra, binds the
 * views, wires the add-photo button to a picker dialog and fills the doctor header. A picked photo
 * comes back through onActivityResult, which appends its path to photoLocation, raises photoIndex
 * and draws a thumbnail. consult sends the text and photoLocation through ConsultService, and the
 * reply is handled in consultHandler.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.user.constant.App;
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.model.BaseResult;
import com.elterel.user.model.DoctorInfo;
import com.elterel.user.service.ConsultService;
import com.elterel.user.service.DoctorService;
import com.elterel.user.util.FileUtil;
import com.elterel.user.view.CircularImage;
import com.elterel.user.view.RoundedImageView;
import com.elterel.user.view.dlg.GetPhotoDialog;
import com.elterel.user.view.dlg.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 咨询页面
 */
public class ConsultActivity extends Activity {

	// *****************************控件对象********************************
	private ImageButton addPic;
	private LinearLayout photoArea;
	private TextView doctorName;
	private CircularImage doctorHead;
	private TextView doctorProfession;
	private TextView hospitalName;
	private EditText consultContent;

	private GetPhotoDialog photoFromDialog;
	private LoadingDialog loadingDialog;

	/**
	 * Paths of the attached photos in the order they were added; photoIndex moves up and down with
	 * it.
	 */
	private List<String> photoLocation;
	/**
	 * Name of the last camera file, or the resolved path of a local pick; onActivityResult needs
	 * it to rebuild the camera file's path.
	 */
	private String photoName;
	/**
	 * Count of attached photos; showInPhotoArea uses photoIndex - 1 as the newest photo's index,
	 * so after the first add it is 1 and the thumbnail goes to position 0.
	 */
	private int photoIndex = 0;

	// *************************其他对象***********************************
	private FileUtil sdCardHelper = new FileUtil();
	/**
	 * Set from the intent extra "doctorInfo" in initData; initPageData and consult read it without
	 * a null check, so the caller must supply it.
	 */
	private DoctorInfo doctorInfo;
	private DoctorService doctorService = new DoctorService();
	private ConsultService consultService = new ConsultService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult);
		// The camera may return to a screen rebuilt meanwhile: the name of its photo is kept.
		if (savedInstanceState != null) {
			photoName = savedInstanceState.getString("photoName");
		}
		// initData must run before initPageData, which reads doctorInfo, and initWidget before
		// initListener, which attaches to addPic.
		initData();
		initWidget();
		initListener();
		initPageData();
	}

	private void initData() {
		doctorInfo = (DoctorInfo) getIntent().getSerializableExtra("doctorInfo");
	}

	private void initWidget() {
		photoLocation = new ArrayList<String>();
		addPic = (ImageButton) findViewById(R.id.addPic);
		photoArea = (LinearLayout) findViewById(R.id.photoArea);
		doctorName = (TextView) findViewById(R.id.doctorName);
		doctorHead = (CircularImage) findViewById(R.id.doctorHead);
		doctorProfession = (TextView) findViewById(R.id.doctorProfession);
		hospitalName = (TextView) findViewById(R.id.hospitalName);
		consultContent = (EditText) findViewById(R.id.consultContent);

		// 拍照 / 本地上传 对话框
		photoFromDialog = new GetPhotoDialog(this, R.style.customDialog,
				new GetPhotoDialog.TakePhotoCallback() {
					@Override
					public void takePhoto() {
						photoFromDialog.disappear();
						startTakePhoto();
					}
				}, new GetPhotoDialog.TakeLocalCallback() {
					@Override
					public void takeLocal() {
						photoFromDialog.disappear();
						startTakeLocal();
					}
				});
		
		loadingDialog = new LoadingDialog(this, R.style.customDialog);
	}

	private void initListener() {
		addPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One attachment at most: with photoIndex already 1 the picker dialog is not
				// offered.
				if (photoIndex >= 1) {
					Toast.makeText(ConsultActivity.this, "最多允许上传1张图片",
							Toast.LENGTH_SHORT).show();
				} else {
					photoFromDialog.display();
				}

			}
		});
	}
	
	private void initPageData() {
		doctorName.setText(doctorInfo.getDoctorName());
		doctorService.getDoctorHead(doctorInfo.getDoctorHeadPath(), doctorHead);
		doctorProfession.setText(doctorInfo.getDoctorGrade());
		hospitalName.setText(doctorInfo.getDoctorHospitalName());
	}

	// 开始拍照
	private void startTakePhoto() {
		try {
			// The name is fixed before launch and kept in photoName, and EXTRA_OUTPUT makes the
			// camera write the full image to that path under external storage.
			photoName = generateSeralize();

			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory().toString()
							+ "/美美牙/拍照/" + photoName)));
			// Must match the TAKE_PHOTO branch in onActivityResult.
			startActivityForResult(intent, App.function.TAKE_PHOTO);

		} catch (Exception e) {
			// Any exception while starting, such as no app handling the capture action, ends here
			// with a toast instead of a crash.
			Toast.makeText(this, "未能检测到您的照相机！", Toast.LENGTH_SHORT).show();
		}
	}

	// 本地图片
	private void startTakeLocal() {
		try {
			Intent intent = new Intent("android.intent.action.GET_CONTENT");
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			// Must match the TAKE_LOCAL branch in onActivityResult.
			startActivityForResult(intent, App.function.TAKE_LOCAL);
		} catch (Exception e) {
			Toast.makeText(this, "请先注册文件管理器！", Toast.LENGTH_SHORT).show();
		}
	}

	// 展示图片在photoArea中
	private void showInPhotoArea() {
		final RoundedImageView imageView = new RoundedImageView(ConsultActivity.this);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(300, 215));
		// The tag carries the file path so the click and long-click handlers can find the photo
		// from the view alone.
		imageView.setTag(photoLocation.get(photoIndex - 1));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The image loader takes a URI, so the plain path is wrapped in its file scheme.
		ImageLoader.getInstance().displayImage(
				ImageDownloader.Scheme.FILE.wrap(photoLocation.get(photoIndex - 1)),
				imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConsultActivity.this,
						PhotoZoomActivity.class);
				intent.putExtra("uri", v.getTag().toString());
				intent.putExtra("uriType", "2");
				startActivity(intent);
			}
		});
		// Inserted at photoIndex - 1 so the thumbnail lines up with its place in photoLocation.
		photoArea.addView(imageView, photoIndex - 1);
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Removes the path, the view and one from the count together, which frees the
				// one-photo limit again; returning true consumes the long press.
				photoLocation.remove(v.getTag().toString());
				photoArea.removeView(imageView);
				photoIndex--;
				return true;
			}
		});
	}

	private String generateSeralize() {
		// The pattern yields 14 digits, so names run to 18 characters with ".jpg"; two captures in
		// the same second get the same name.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(date).toString() + ".jpg";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == App.function.TAKE_PHOTO) { // 拍照
			if (resultCode == Activity.RESULT_OK) {
				// The camera returns no path here, so it is rebuilt from the same directory and
				// photoName used in startTakePhoto.
				photoLocation.add(Environment.getExternalStorageDirectory()
						.toString() + "/美美牙/拍照/" + photoName);
				photoIndex++;
				showInPhotoArea();
			}
		} else if (requestCode == App.function.TAKE_LOCAL) { // 从本地图片上传
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData(); // 获取用户选择文件的URI
				// The returned content URI is resolved to a file path by FileUtil, so
				// photoLocation holds plain paths for both sources.
				photoName = sdCardHelper.getPath(this, uri);
				photoLocation.add(photoName);
				photoIndex++;
				showInPhotoArea();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate.
		outState.putString("photoName", photoName);
	}

	public void consult(View v) {
		// Whitespace-only input counts as empty and is not sent.
		if(consultContent.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请先填写咨询内容！", Toast.LENGTH_SHORT).show();
		} else {
			loadingDialog.show();
			// The trimmed text is sent with an empty string as the fifth argument and the whole
			// photo list; the reply lands in consultHandler.
			consultService.saveConsult(this, doctorInfo.getId(), App.Info.getUserInfo(this).getCode(), 
					consultContent.getText().toString().trim(), "", photoLocation, consultHandler);
		}
	}
	
	public void back(View v) {
		finish();
	}
	
	Handler consultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog shown by consult is closed before any outcome is handled.
			loadingDialog.dismiss();
			BaseResultHandler baseResultHandler = (BaseResultHandler) msg.obj;
			// Error code -1 is the network-failure case; otherwise the server's BaseResult
			// decides.
			if (baseResultHandler.getErrorCode() == -1) {
				Toast.makeText(ConsultActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			} else {
				BaseResult baseResult = baseResultHandler.getBaseResult();
				// Only result code MM1000 is taken as success and closes the screen; any other
				// code shows the server's message and keeps the draft on screen for another try.
				if(baseResult.getResultCode().equals("MM1000")) {
					Toast.makeText(ConsultActivity.this, "提交咨询成功！", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(ConsultActivity.this, baseResult.getResultMassage(), Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	};
}
