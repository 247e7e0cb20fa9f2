/*
 * Collects an appointment request for one doctor and sends it to the server. The intent supplies
 * the doctor id, the date and the am/pm section. onCreate reads them, binds views and listeners,
 * then asks AppService for the doctor's details. AppService replies asynchronously through
 * mHandler, which fills the doctor card, opens the item picker or confirms the save. On submit,
 * onClick turns the positions in itemIndex into ids from appointmentItemInfos and sends them with
 * the form fields and the photoLocation paths to saveAppointment.
 */
package com.elterel.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.user.constant.App;
import com.elterel.user.json.AppointmentItemInfosResHandler;
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.json.DoctorInfoResHandler;
import com.elterel.user.model.AppointmentItemInfo;
import com.elterel.user.model.AppointmentItemInfosRes;
import com.elterel.user.model.BaseResult;
import com.elterel.user.model.DoctorInfo;
import com.elterel.user.model.DoctorInfoRes;
import com.elterel.user.service.AppService;
import com.elterel.user.util.FileUtil;
import com.elterel.user.util.StringUtil;
import com.elterel.user.view.CircularImage;
import com.elterel.user.view.RoundedImageView;
import com.elterel.user.view.dlg.AppointmentItemDialog;
import com.elterel.user.view.dlg.GetPhotoDialog;
import com.elterel.user.view.dlg.LoadingDialog;
import com.elterel.user.view.dlg.MyAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MakeAppointmentActivity extends FragmentActivity implements View.OnClickListener{

	private ImageButton backIb;

	private CircularImage doctorHeadCi;
	private TextView doctorNameTv;
	private TextView doctorProfessionTv;
	private TextView hospitalNameTv;

	private TextView timeTv;
	private TextView timeSectionTv;

	private RadioGroup sexRg;
	private RadioButton sexManRb;
	private RadioButton sexWomanRb;
	private EditText ageEt;
	private TextView appointmentItemTv;
	private LinearLayout appointmentItemHsv;
	private EditText appointContentEt;

	private LinearLayout photoGallery;
	private ImageButton addPicIb;

	private Button submitBtn;
	private Button cancelBtn;

	private LoadingDialog loadingDialog;
	private MyAlertDialog alertDialog;
	private AppointmentItemDialog appointmentItemDialog;
	private GetPhotoDialog getPhotoDialog;

	/**
	 * Date-only pattern used for two things: computing the age from the stored birthday, and
	 * reformatting the appointment date before it is sent.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	private String doctorId;
	private String time;
	private String timeSection;
	/**
	 * Holds the items from the latest successful GET_APPOINTMENT_ITEM reply. It is replaced
	 * wholesale on each reply, so the positions in itemIndex are only meaningful against the list
	 * as last loaded.
	 */
	private List<AppointmentItemInfo> appointmentItemInfos = new ArrayList<AppointmentItemInfo>();
	/**
	 * Holds positions into appointmentItemInfos, not item ids. The confirm listener empties and
	 * refills it with at most 3 entries, and tapping a chip removes one entry.
	 */
	private List<Integer> itemIndex = new ArrayList<Integer>();
	/**
	 * Holds the file paths of attached images. Every add or remove here is paired with a change to
	 * photoIndex, so photoIndex always equals this list's size.
	 */
	private List<String> photoLocation;
	private int photoIndex = 0;
	/**
	 * Holds the camera output file name. It is set before the camera launches and read back in
	 * onActivityResult to rebuild the saved file's path.
	 */
	private String photoName;

	private FileUtil fileUtil = new FileUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_appointment);
		// initData must run before initViewData, which reads time and timeSection. initView must
		// run before initEvent, because the listeners attach to the views it finds.
		initData();
		initView();			//初始化组件
		initEvent();		//初始化监听事件
		initViewData();		//初始化组件数据
	}

	/**
	 * 初始化资源
	 */
	private void initData() {
		this.doctorId = this.getIntent().getStringExtra("doctorId");
		this.time = this.getIntent().getStringExtra("appointedTime");
		// initViewData calls equals on timeSection, so callers must always pass the
		// appointedSection extra.
		this.timeSection = this.getIntent().getStringExtra("appointedSection");
		this.photoLocation = new ArrayList<String>();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		backIb = (ImageButton)this.findViewById(R.id.backIb);
		
		doctorHeadCi = (CircularImage)this.findViewById(R.id.doctorHeadCi);
		doctorNameTv = (TextView)this.findViewById(R.id.doctorNameTv);
		doctorProfessionTv = (TextView)this.findViewById(R.id.doctorProfessionTv);
		hospitalNameTv = (TextView)this.findViewById(R.id.hospitalNameTv);
		
		timeTv = (TextView)this.findViewById(R.id.timeTv);
		timeSectionTv = (TextView)this.findViewById(R.id.timeSectionTv);
		
		sexRg = (RadioGroup)this.findViewById(R.id.sexRg);
		sexManRb = (RadioButton)this.findViewById(R.id.sexManRb);
		sexWomanRb = (RadioButton)this.findViewById(R.id.sexWomanRb);
		ageEt = (EditText)this.findViewById(R.id.ageEt);
		appointmentItemTv = (TextView)this.findViewById(R.id.appointmentItemTv);
		appointmentItemHsv = (LinearLayout)this.findViewById(R.id.appointmentItemHsv);
		appointContentEt = (EditText)this.findViewById(R.id.appointContentEt);
		
		photoGallery = (LinearLayout)this.findViewById(R.id.photoGallery);
		addPicIb = (ImageButton)this.findViewById(R.id.addPicIb);
		
		submitBtn = (Button)this.findViewById(R.id.submitBtn);
		cancelBtn = (Button)this.findViewById(R.id.cancelBtn);
		
		loadingDialog = new LoadingDialog(this, R.style.customDialog);
		alertDialog = new MyAlertDialog(this, R.style.customDialog);
		appointmentItemDialog = new AppointmentItemDialog(this, R.style.customDialog);
		// Both callbacks hide the chooser before launching the camera or the gallery picker.
		getPhotoDialog = new GetPhotoDialog(this, R.style.customDialog, new GetPhotoDialog.TakePhotoCallback() {

			@Override
			public void takePhoto() {
				getPhotoDialog.disappear();
				startTakePhoto();
			}
			
		}, new GetPhotoDialog.TakeLocalCallback() {

			@Override
			public void takeLocal() {
				getPhotoDialog.disappear();
				startTakeLocal();
			}
			
		});
	}

	/**
	 * 初始化监听
	 */
	private void initEvent() {
		addPicIb.setOnClickListener(this);
		appointmentItemTv.setOnClickListener(this);
		backIb.setOnClickListener(this);
		
		appointmentItemDialog.setOnConfirmListener(new AppointmentItemDialog.OnConfirmListener() {

			@Override
			public void onConfirm(List<Integer> index) {
				// Choosing 4 or more items keeps the dialog open and leaves the current chips and
				// itemIndex unchanged.
				if (index.size() > 3) {
					Toast.makeText(MakeAppointmentActivity.this, "至多选择3项！", Toast.LENGTH_SHORT).show();
				} else {
					appointmentItemDialog.dismiss();
					// Old chips and indexes are cleared before the rebuild so earlier selections
					// are not shown twice.
					appointmentItemHsv.removeAllViews();
					itemIndex.clear();
					itemIndex.addAll(index);
					addItemToHsv();
				}
			}

			@Override
			public void onCancel() {
				appointmentItemDialog.dismiss();
			}
			
		});
		
		submitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	/**
	 * 初始化组件数据
	 */
	private void initViewData() {
		timeTv.setText(this.time);
		// Any value other than "am", not only "pm", is shown as afternoon.
		timeSectionTv.setText(this.timeSection.equals("am") ? "上午" : "下午");
		// The age is the number of years between the user's birthday and today, via StringUtil. A
		// null or empty birthday leaves the field blank for the user to fill in.
		if (App.Info.getUserInfo(this).getBirthday() != null && !App.Info.getUserInfo(this).getBirthday().equals("")) {
			ageEt.setText(StringUtil.getBetweenYearNum(App.Info.getUserInfo(this).getBirthday(), dateFormat.format(new Date())) + "");
		} else {
			ageEt.setText("");
		}
		// The reply arrives on mHandler as GET_DOCTOR_INFO.
		AppService.getDoctorService().getDoctorInfo(this.doctorId + "", this, this.mHandler);
	}

	@Override
	public void onClick(View v) {
		
		if (v == this.backIb) {
			this.finish();
		} else if (v == this.appointmentItemTv) {
			// Items are fetched again on every tap. GET_APPOINTMENT_ITEM opens the dialog with them.
			AppService.getUserService().getAppointmentItem(this, App.Info.getUserInfo(this).getCode(), doctorId, mHandler);
		} else if(v == addPicIb) {
			// Only one photo is allowed: with photoIndex at 1, taps are refused until a long press
			// removes the photo.
			if (photoIndex >= 1) {
				Toast.makeText(MakeAppointmentActivity.this, "最多允许上传1张图片", Toast.LENGTH_SHORT).show();
			} else {
				getPhotoDialog.display();
			}
		} else if (v == submitBtn) {
			try {
				if (validateInput()) {
					// Ids are joined with a trailing comma. For example, positions [0, 2] whose
					// items have ids 5 and 9 give "5,9,".
					StringBuffer itemId = new StringBuffer();
					for (Integer i : itemIndex) {
						itemId.append(this.appointmentItemInfos.get(i).getId() + ",");
					}
					loadingDialog.show();
					// Sex is sent as "1" when the man button is checked and as "2" otherwise.
					if (sexManRb.isChecked()) {
						loadingDialog.show();
						// The date is parsed and reformatted with the same pattern. A time string
						// that does not parse throws ParseException, which the catch below
						// absorbs, so no request is sent.
						AppService.getUserService().saveAppointment(this, String.valueOf(this.doctorId),
								App.Info.getUserInfo(this).getCode(), dateFormat.format(dateFormat.parse(this.time)),
								itemId.toString(), this.timeSection, appointContentEt.getText().toString().trim(),
								ageEt.getText().toString().trim(), "1", photoLocation, this.mHandler);
					} else {
						loadingDialog.show();
						AppService.getUserService().saveAppointment(this, this.doctorId + "", App.Info.getUserInfo(this).getCode(),
								dateFormat.format(dateFormat.parse(this.time)), itemId.toString(), 
								this.timeSection, appointContentEt.getText().toString().trim(), ageEt.getText().toString().trim(), "2",
								photoLocation, this.mHandler);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == cancelBtn) {
			this.finish();
		}
	}

	/**
	 * 生成图片文件名
	 */
	private String generateSeralize() {
		// The name is built from the current time down to the second, so two photos taken in the
		// same second get the same file name.
		String name = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		name += format.format(new Date());
		name += ".jpg";
		return name; 
	}

	/**
	 * 开始拍照
	 */
	private void startTakePhoto() {
		// The camera writes to this path plus photoName. onActivityResult rebuilds the same path,
		// so photoName must not change until request TAKE_PHOTO returns.
		Intent intent = null;
		try {
			photoName = this.generateSeralize();
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// This directory under external storage must match the path rebuilt in
			// onActivityResult.
			String path = Environment.getExternalStorageDirectory().toString() + "/美美牙/拍照/";
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(path + photoName)));
			startActivityForResult(intent, App.function.TAKE_PHOTO);
		} catch (Exception e) {
			Toast.makeText(MakeAppointmentActivity.this, "未能检测到您的照相机！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 开始选取本地图库
	 */
	private void startTakeLocal() {
		// The result comes back as request TAKE_LOCAL with a content Uri.
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(intent, App.function.TAKE_LOCAL);
		} catch (Exception e) {
			Toast.makeText(MakeAppointmentActivity.this, "请先注册文件管理器！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 在图片区域中显示图片
	 */
	private void showInPhotoArea() {
		// Always shows the last entry of photoLocation, at index photoIndex - 1. Callers must
		// therefore add the path and increment photoIndex before calling.
		final RoundedImageView imageView = new RoundedImageView(this);
		// Each thumbnail is a fixed 300 by 215 pixels.
		LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(300,215);
		imageView.setLayoutParams(params);
		// The tag holds the file path. The click listener passes it to PhotoZoomActivity, and the
		// long-press listener uses it to find the entry to remove.
		imageView.setTag(photoLocation.get(photoIndex - 1));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The plain path is wrapped with the file scheme so that ImageLoader reads the image from
		// disk.
		ImageLoader.getInstance().displayImage(
				ImageDownloader.Scheme.FILE.wrap(photoLocation.get(photoIndex - 1)), imageView);
		imageView.setTag(photoLocation.get(photoIndex - 1));
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MakeAppointmentActivity.this, PhotoZoomActivity.class);
				intent.putExtra("uri", v.getTag().toString());
				intent.putExtra("uriType", "2");
				startActivity(intent);
			}
		});
		// The thumbnail is inserted at the same index its path has in photoLocation, keeping the
		// gallery's order in step with the list.
		photoGallery.addView(imageView, photoIndex - 1);

		//长按删除图片
		imageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The path entry, the thumbnail and the count are all removed together to keep
				// them consistent. Returning true consumes the long press so that no click
				// follows.
				photoLocation.remove(v.getTag().toString());
				photoGallery.removeView(imageView);
				photoIndex--;
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes must match those passed to startActivityForResult: TAKE_PHOTO camera,
		// TAKE_LOCAL picker. A cancelled result adds nothing.
		if (requestCode == App.function.TAKE_PHOTO) {
			if (resultCode == RESULT_OK) {
				photoLocation.add(Environment.getExternalStorageDirectory().toString()
						+ "/美美牙/拍照/" + photoName);
				photoIndex++;
				showInPhotoArea();
			}
		} else if (requestCode == App.function.TAKE_LOCAL) {
			if (resultCode == RESULT_OK) {
				//用户选择了要上传的图片
				Uri uri = data.getData();
				// FileUtil converts the picker's content Uri to a file path, and that path is both
				// stored in the list and kept in photoName.
				photoName = fileUtil.getPath(this, uri);
				photoLocation.add(photoName);
				photoIndex++;
				showInPhotoArea();
			}
		}
	}

	/**
	 * Replies from AppService: GET_DOCTOR_INFO doctor info, GET_APPOINTMENT_ITEM appointment items,
	 * SAVE_APPOINTMENT save result. Error code -1 means the network call failed, and result code
	 * "MM1000" means success.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created during field initialisation, so it is bound to the thread
			// that builds the activity. Every reply therefore updates the views on that thread.
			switch (msg.what) {
			case App.function.GET_DOCTOR_INFO:
				DoctorInfoResHandler doctorInfoResHandler = (DoctorInfoResHandler)msg.obj;
				if (doctorInfoResHandler.getErrorCode() == -1) {
					Toast.makeText(MakeAppointmentActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
				} else {
					DoctorInfoRes doctorInfoRes = doctorInfoResHandler.getDoctorInfoRes();
					if (doctorInfoRes.getResultCode().equals("MM1000")) {
						DoctorInfo doctorInfo = doctorInfoRes.getObject();
						doctorNameTv.setText(doctorInfo.getDoctorName());
						doctorProfessionTv.setText(doctorInfo.getDoctorGrade());
						hospitalNameTv.setText(doctorInfo.getDoctorHospitalName());
						// The head image is loaded straight into the circular view from the path
						// in the reply.
						AppService.getDoctorService().getDoctorHead(
								doctorInfo.getDoctorHeadPath(), doctorHeadCi);
					} else {
						Toast.makeText(MakeAppointmentActivity.this, doctorInfoRes.getResultMassage(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case App.function.GET_APPOINTMENT_ITEM:
				AppointmentItemInfosResHandler appointmentItemInfosResHandler = 
					(AppointmentItemInfosResHandler)msg.obj;
				if (appointmentItemInfosResHandler.getErrorCode() == -1) {
					Toast.makeText(MakeAppointmentActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
				} else {
					AppointmentItemInfosRes appointmentItemInfosRes = appointmentItemInfosResHandler.getAppointmentItemInfosRes();
					if (appointmentItemInfosRes.getResultCode().equals("MM1000")) {
						// The list is refilled in place before being handed to the dialog, so the
						// dialog and the itemIndex lookups read the same items.
						appointmentItemInfos.clear();						//清空已有预约项
						appointmentItemInfos.addAll(appointmentItemInfosRes.getObjectList());
						appointmentItemDialog.setAppointmentItemInfos(appointmentItemInfos);		//为弹窗设置预约项，弹窗显示
						appointmentItemDialog.show();
					} else {
						Toast.makeText(MakeAppointmentActivity.this, appointmentItemInfosRes.getResultMassage(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case App.function.SAVE_APPOINTMENT:
				// The spinner is dismissed first, so it closes on a network failure, an error code
				// and success alike.
				loadingDialog.dismiss();
				BaseResultHandler baseResultHandler = (BaseResultHandler)msg.obj;
				if (baseResultHandler.getErrorCode() == -1) {
					Toast.makeText(MakeAppointmentActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
				} else {
					BaseResult baseResult = baseResultHandler.getBaseResult();
					if (baseResult.getResultCode().equals("MM1000")) {
						alertDialog.setTitle("预约提示");
						alertDialog.setMsg("预约已提交，请等待医生确认！");
						alertDialog.setOnClickListener(new MyAlertDialog.OnClickListener() {

							@Override
							public void onClick() {
								// Pressing the dialog's button broadcasts that an appointment was
								// added, then closes the screen.
								MakeAppointmentActivity.this.sendBroadcast(new Intent("com.elterel.user.appointment.add"));
								MakeAppointmentActivity.this.finish();
							}

						});
						alertDialog.show();
					} else {
						Toast.makeText(MakeAppointmentActivity.this, baseResult.getResultMassage(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
		
	};
	/**
	 * 将预约项显示到线性布局
	 */
	private void addItemToHsv() {
		// Each selected item becomes a white-text chip with a close icon, followed by a 15-wide
		// white spacer view.
		for (final Integer integer : itemIndex) {
			TextView tv = new TextView(this);
			tv.setBackgroundResource(R.drawable.icon_appoint_item);
			tv.setTextColor(Color.WHITE);
			tv.setText(appointmentItemInfos.get(integer).getItemName());
			tv.setTextSize(12);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			Drawable dr =getResources().getDrawable(R.drawable.icon_close); 
			// setCompoundDrawables draws nothing for a drawable without bounds, so they are set to
			// its natural size.
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			tv.setCompoundDrawables(null, null, dr, null);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					appointmentItemHsv.removeView(v);
					// The argument is an Integer object, so this removes the entry equal to that
					// value rather than the entry at that position. For example, with itemIndex
					// [0, 2], tapping the chip for item 2 leaves [0].
					itemIndex.remove(integer);
				}
				
			});
			appointmentItemHsv.addView(tv);
			
			TextView space = new TextView(this);
			space.setBackgroundColor(Color.WHITE);
			space.setWidth(15);
			appointmentItemHsv.addView(space);
		}
	}

	/**
	 * 验证提交数据是否完整
	 */
	private boolean validateInput() {
		// Checks run in order: age, then items, then content. Only the first failure is reported,
		// and the method returns true only when all three pass.
		boolean result = false;
		if (ageEt.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请填写年龄！", Toast.LENGTH_SHORT).show();
		} else if (itemIndex.size() == 0) {
			Toast.makeText(this, "请选择预约项！", Toast.LENGTH_SHORT).show();
		} else if (appointContentEt.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请填写预约内容！", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

}
