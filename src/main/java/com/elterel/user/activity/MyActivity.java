/*
 * Shows the logged-in user's personal screen: name and head photo, the friend-doctor list with its
 * count, unread badges, and links to appointments, visits, cases, messages and vouchers. Network
 * calls go through AppService and answer on mHandler, which fills the friend list, saves a new
 * head path to preferences or opens the voucher dialog. Changing the head photo chains three
 * results: camera or picker, then the crop screen, then an upload whose reply returns as
 * CHANGE_HEAD. Three broadcast receivers, registered only when logged in, reload the view, refresh
 * the badges from App.messageTip, or redraw the friend list.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.user.activity.R;
import com.elterel.user.adapter.MyFriendAdapter;
import com.elterel.user.constant.App;
import com.elterel.user.json.CampaignItemInfosHandler;
import com.elterel.user.json.DoctorInfosResHandler;
import com.elterel.user.json.UserHeadHandler;
import com.elterel.user.model.CampaignItemInfosRes;
import com.elterel.user.model.DoctorInfosRes;
import com.elterel.user.model.UserHeadInfo;
import com.elterel.user.model.UserInfo;
import com.elterel.user.service.AppService;
import com.elterel.user.util.FileUtil;
import com.elterel.user.view.CircularImage;
import com.elterel.user.view.dlg.GetPhotoDialog;
import com.elterel.user.view.dlg.LoadingDialog;
import com.elterel.user.view.dlg.VouchersDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * When App.Info reports no login, onCreate skips all setup, so every view field, dialog and
 * receiver here stays null for the life of the activity.
 */
public class MyActivity extends Activity{
	/**
	 * Set true in onResume and false in onPause, onStop and onDestroy, so it is true only while
	 * this screen is in the foreground.
	 */
	public static boolean isForeground = false;
	
	private CircularImage userHead; //用户头像
	private TextView username; //用户名
	
	private TextView myAppointmentTip; //预约提示
	private TextView myInformationCenterTip; //新消息提示

	private LinearLayout myInformationCenter; //消息中心
	private ImageButton myInformationCenterIv; //消息中心图标
	private LinearLayout myAppointment; //预约
	private ImageButton myAppointmentIv; //预约
	private LinearLayout myVisity; //我的出诊
	private ImageButton myVisityIv; //我的出诊
	private LinearLayout myCase; //病例
	private ImageButton myCaseIv; //病例
	private TextView myFriendCount; //好友个数
	private ListView myFriendLv; //我的好友
	private TextView jqTv; //代金券

	/**
	 * Set by startTakePhoto and read again in onActivityResult to rebuild the camera output path,
	 * so both places must build the path from the same directory and this name.
	 */
	private String photoName; //照片名称
	private LoadingDialog loadingDialog;
	private CustomReceiver customReceiver;
	private JPushReceiver jPushReceiver;
	private RCIMReceiver rCIMReceiver;
	/**
	 * Built once in initView; its callbacks read this field, which is already assigned by the time
	 * the user can tap either choice.
	 */
	private GetPhotoDialog getPhotoDialog;
	private VouchersDialog vouchersDialog;
	/**
	 * Turns the Uri returned by the picker into a path string for the crop screen.
	 */
	private FileUtil fileUtil = new FileUtil();
	/**
	 * Null until the first successful friend-list reply, which is why RCIMReceiver checks it
	 * before redrawing.
	 */
	private MyFriendAdapter myFriendAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		// Without a login nothing is loaded, no listener is set and no receiver is registered, so
		// only the static layout shows.
		if (App.Info.getIsLogin(this)) {
			initData();
			initView();
			initViewData();
			initEvent();
		}
	}
	
	/**
	 * Registers three receivers, one per action string; they stay registered until onDestroy
	 * unregisters all three together.
	 */
	private void initData() {
		customReceiver = new CustomReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elterel.user.friend.del");
		registerReceiver(customReceiver, filter);
		jPushReceiver = new JPushReceiver();
		registerReceiver(jPushReceiver, new IntentFilter("com.elterel.user.jpush.msg"));
		rCIMReceiver = new RCIMReceiver();
		registerReceiver(rCIMReceiver, new IntentFilter("com.elterel.user.update.rc.private.unread"));
		
	}

	/**
	 * Looks up every view and builds the dialogs; it must run before initViewData and initEvent,
	 * which use these fields.
	 */
	private void initView() {
		userHead = (CircularImage)findViewById(R.id.userHead);
		username = (TextView)findViewById(R.id.username);
		myAppointment = (LinearLayout)findViewById(R.id.myAppointment);
		myAppointmentIv = (ImageButton)findViewById(R.id.myAppointmentIv);
		myAppointmentTip = (TextView)findViewById(R.id.myAppointmentTip);
		myVisity = (LinearLayout)findViewById(R.id.myVisity);
		myVisityIv = (ImageButton)findViewById(R.id.myVisityIv);
		myCase = (LinearLayout)findViewById(R.id.myCase);
		myCaseIv = (ImageButton)findViewById(R.id.myCaseIv);
		myInformationCenter = (LinearLayout)findViewById(R.id.myInformationCenter);
		myInformationCenterIv = (ImageButton)findViewById(R.id.myInformationCenterIv);
		myInformationCenterTip = (TextView)findViewById(R.id.myInformationCenterTip);
		myFriendCount = (TextView)findViewById(R.id.myFriendCount);
		myFriendLv = (ListView)findViewById(R.id.myFriendLv);
		jqTv = (TextView)findViewById(R.id.jqTv);
		// Shared by the friend-list and voucher requests; each of those replies dismisses it in
		// mHandler.
		loadingDialog = new LoadingDialog(this,R.style.customDialog);
		
		//初始化选择图片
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
	 * Also runs again when a friend is deleted. The loading dialog shown here is dismissed by the
	 * friend-list reply (GET_FRIEND_DOCTORS).
	 */
	private void initViewData() {
		loadingDialog.show();
		username.setText(App.Info.getUserInfo(this).getUserName());
		AppService.getUserService().getUserHead(App.Info.getUserInfo(this).getHeadPhotoPath(), userHead); //设置头像
		AppService.getDoctorService().getFriendDoctors(this, App.Info.getUserInfo(this).getCode(), mHandler); //获取好友
		
		// The message badge shows the sum of three counts from the shared App.messageTip map, e.g.
		// 2 news, 1 consult and 0 recommend shows 3.
		int newsMsg = App.messageTip.get("msg_news");
		int consultMsg = App.messageTip.get("msg_my_consult");
		int recommendMsg = App.messageTip.get("msg_recommend_you");
		// When the sum is zero the badge's visibility is not touched here.
		if (newsMsg + consultMsg + recommendMsg != 0) {
			myInformationCenterTip.setVisibility(View.VISIBLE);
			myInformationCenterTip.setText(String.valueOf(App.messageTip.get("msg_news") + App.messageTip.get("msg_my_consult") + App.messageTip.get("msg_recommend_you")));
		}

		// The appointment badge shows its own count alone, e.g. 4 shows 4.
		if (App.messageTip.get("msg_my_appointment") != 0) {
			myAppointmentTip.setVisibility(View.VISIBLE);
			myAppointmentTip.setText(String.valueOf(App.messageTip.get("msg_my_appointment")));
		}
	}
	
	/**
	 * Each entry has a row and an icon button that open the same screen; only the appointment pair
	 * also resets its count in App.messageTip, while the message pair hides its badge and leaves
	 * the counts as they are.
	 */
	private void initEvent(){
		myAppointment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(MyActivity.this, MyAppointmentActivity.class);
				startActivity(intent);
				// Zeroing the count keeps the badge hidden when initViewData or JPushReceiver next
				// read it, until a new count is stored.
				App.messageTip.put("msg_my_appointment", 0);
				myAppointmentTip.setVisibility(View.GONE);
			}
		});
		myAppointmentIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				myAppointmentTip.setVisibility(View.GONE);
				App.messageTip.put("msg_my_appointment", 0);
				Intent intent = new Intent();
				intent.setClass(MyActivity.this, MyAppointmentActivity.class);
				startActivity(intent);
			}
		});
		myVisity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(MyActivity.this, MyVisityActivity.class);
				startActivity(intent);
			}
		});
		myVisityIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(MyActivity.this, MyVisityActivity.class);
				startActivity(intent);
			}
		});
		myCase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(MyActivity.this, MyCaseActivity.class);
				startActivity(intent);
			}
		});
		myCaseIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(MyActivity.this, MyCaseActivity.class);
				startActivity(intent);
			}
		});
		myInformationCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(MyActivity.this, NewsCenterActivity.class);
				startActivity(intent);
				// The three counts stay in App.messageTip, so the next reload or JPush broadcast
				// shows this badge again if they are still nonzero.
				myInformationCenterTip.setVisibility(View.GONE);
			}
		});
		myInformationCenterIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				myInformationCenterTip.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.setClass(MyActivity.this, NewsCenterActivity.class);
				startActivity(intent);
			}
		});
		
		userHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPhotoDialog.display();
			}
		});
		
		jqTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The GET_CAMPAIGN_ITEM reply in mHandler dismisses this dialog.
				loadingDialog.show();
				UserInfo userInfo = App.Info.getUserInfo(MyActivity.this);
				AppService.getCampaignService().getCampaignItem(userInfo.getCode(), mHandler);
			}
		});
	}
	
	/**
	 * Replies from AppService arrive here by message code: CHANGE_HEAD for head upload,
	 * GET_FRIEND_DOCTORS for friend list, GET_CAMPAIGN_ITEM for voucher items. An error code of -1
	 * means the request failed, and handling stops there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The new image was already shown in onActivityResult, so this reply only stores the
			// server path and reports the outcome.
			case App.function.CHANGE_HEAD:
				UserHeadHandler userHeadHandler = (UserHeadHandler)msg.obj;
				if (userHeadHandler.getErrorCode() == -1) {
					Toast.makeText(MyActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
					return;
				}
				UserHeadInfo userHeadInfo = userHeadHandler.getUserHeadInfo();
				if (userHeadInfo.getResultCode().equals("MM1000")) {
					// On result code MM1000 the returned head path is written to the
					// mmyp_user_info preferences; commit writes synchronously on the main thread.
					SharedPreferences sp = getSharedPreferences("mmyp_user_info", Activity.MODE_PRIVATE);
					SharedPreferences.Editor ed = sp.edit();
					ed.putString("mmyp_user_head", userHeadInfo.getResultMap().getHeadPhotoPath());
					ed.commit();
					Toast.makeText(MyActivity.this, "保存头像成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyActivity.this, userHeadInfo.getResultMassage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case App.function.GET_FRIEND_DOCTORS:
				// Dismissed before the error check, so the dialog from initViewData closes on
				// failure as well.
				loadingDialog.dismiss();
				DoctorInfosResHandler doctorInfosResHandler = (DoctorInfosResHandler)msg.obj;
				if (doctorInfosResHandler.getErrorCode() == -1) {
					Toast.makeText(MyActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
					return;
				}
				DoctorInfosRes doctorInfosRes = doctorInfosResHandler.getDoctorInfosRes();
				if (doctorInfosRes.getResultCode().equals("MM1000")) {
					// A new adapter replaces the old one on each reply, so a reload after a friend
					// deletion shows the fresh list; the label uses the list size, e.g. 3 doctors
					// gives 我的好友数(3).
					myFriendAdapter = new MyFriendAdapter(MyActivity.this, doctorInfosRes.getObjectList());
					myFriendLv.setAdapter(myFriendAdapter);
					myFriendCount.setText("我的好友数("+doctorInfosRes.getObjectList().size()+")");
				} else {
					Toast.makeText(MyActivity.this, doctorInfosRes.getResultMassage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case App.function.GET_CAMPAIGN_ITEM:
				// Dismissed first, so the dialog from the voucher tap closes whatever the outcome.
				loadingDialog.dismiss();
				CampaignItemInfosHandler campaignItemInfosHandler = (CampaignItemInfosHandler)msg.obj;
				if (campaignItemInfosHandler.getErrorCode() == -1) {
					Toast.makeText(MyActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
					return;
				}
				CampaignItemInfosRes campaignItemInfosRes = campaignItemInfosHandler.getCampaignItemInfosRes();
				if (campaignItemInfosRes.getResultCode().equals("MM1000")) {
					// A new dialog is built from the returned items on each successful reply.
					vouchersDialog = new VouchersDialog(MyActivity.this, R.style.customDialog, campaignItemInfosRes.getObjectList());
					vouchersDialog.show();
				} else {
					Toast.makeText(MyActivity.this, campaignItemInfosRes.getResultMassage(), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};
	
	//开始照相
	private void startTakePhoto() {
		// The name is stored in photoName before launching so the result can rebuild the same
		// path; if no camera app can handle the intent, startActivityForResult throws and the
		// catch shows the toast.
		try {
			photoName = generateSeralize();
			// EXTRA_OUTPUT makes the camera write the full image to that file instead of returning
			// it in data, which is why data is not read for TAKE_PHOTO.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			//设置照片文件路径   
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + "/美美牙/拍照/" + photoName)));
			// Request codes used: TAKE_PHOTO for camera, TAKE_LOCAL for local picker, PHOTO_CUT for
			// crop.
			startActivityForResult(intent, App.function.TAKE_PHOTO);
		} catch (Exception e) {
			Toast.makeText(this, "未能检测到您的照相机！", Toast.LENGTH_SHORT).show();
		}
	}
	
	//开始本地上传
	private void startTakeLocal() {
		try {
			// Any app that can open image content may answer; with none installed the launch
			// throws and the catch shows the toast.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(intent, App.function.TAKE_LOCAL);
		} catch (Exception e) {
    		Toast.makeText(this, "请先注册文件管理器！", Toast.LENGTH_SHORT).show();
		}
	}
	
	//接收回调信息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or picker does nothing.
		if (requestCode == App.function.TAKE_PHOTO){
			// The camera returns no path, so it is rebuilt from photoName, which must still hold
			// the name set in startTakePhoto.
			if (resultCode == RESULT_OK) {
				//设置文件保存路径
				String path = Environment.getExternalStorageDirectory().toString()
						+ "/美美牙/拍照/" + photoName;
				Intent intent = new Intent(this,ImageViewCropActivity.class);
				intent.putExtra("path", path);
				// Camera and picker both lead to the same PHOTO_CUT request, so the crop handling
				// does not depend on where the image came from.
				startActivityForResult(intent, App.function.PHOTO_CUT);
			}
		} else if (requestCode == App.function.TAKE_LOCAL){
			if (resultCode == RESULT_OK) {
				// The picker returns a content Uri in data, which fileUtil converts to a path
				// before it goes to the crop screen.
				String path = fileUtil.getPath(this, data.getData());
				Intent intent = new Intent(this,ImageViewCropActivity.class);
				intent.putExtra("path", path);
				startActivityForResult(intent, App.function.PHOTO_CUT);
			}
		//接收剪切图片的返回
		} else if (requestCode == App.function.PHOTO_CUT){
			if (resultCode == RESULT_OK) {
				// The crop screen returns its output path as "savedPath". The image is shown at
				// once and then uploaded, and the upload reply comes back as CHANGE_HEAD.
				String savedPath = data.getStringExtra("savedPath");
				ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(savedPath), userHead);
				AppService.getUserService().changeHead(this, App.Info.getUserInfo(this).getCode(), savedPath, mHandler);
			} else {
				// Any non-OK crop result, cancel included, shows this toast, while camera and
				// picker cancels are silent.
				Toast.makeText(this, "裁剪图片失败...", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Names a photo by the current time to the second; a 24-hour time of 14:05:09 ends the name in
	 * 140509.jpg after the date digits, and two shots in the same second get the same name.
	 */
	private String generateSeralize() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(new Date()) + ".jpg";
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
         // Back opens the home screen in a new task instead of finishing, so this screen stays
         // alive behind it and shows as it was on return.
         if(keyCode==KeyEvent.KEYCODE_BACK) {
        	 //启动到后台
             Intent intent = new Intent(Intent.ACTION_MAIN);
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             intent.addCategory(Intent.CATEGORY_HOME);
             startActivity(intent);
             // Returning true consumes the key, so the default back handling does not also finish
             // the activity.
             return true;
         }
         // Other keys (volume and the like) go on to the default handling.
         return super.onKeyDown(keyCode, event);
    }

	/**
	 * 好友删除成功，更新界面
	 * @ClassName: CustomReceiver 
	 */
	class CustomReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The reload reads the name, head, friend list and badges again, and shows the loading
			// dialog until the friend reply arrives.
			if (intent.getAction().equals("com.elterel.user.friend.del")) {
				initViewData();
			}
		}
	}
	
	/**
	 * 极光推送接收器接收消息，更新视图
	 * @ClassName: JPushReceiver 
	 */
	public class JPushReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	// Repeats the badge logic of initViewData without reloading the friend list; it reads
	    	// App.messageTip and never changes it.
	    	int newsMsg = App.messageTip.get("msg_news");
			int consultMsg = App.messageTip.get("msg_my_consult");
			int recommendMsg = App.messageTip.get("msg_recommend_you");
			if (newsMsg + consultMsg + recommendMsg != 0) {
				myInformationCenterTip.setVisibility(View.VISIBLE);
				myInformationCenterTip.setText(String.valueOf(App.messageTip.get("msg_news") + App.messageTip.get("msg_my_consult") + App.messageTip.get("msg_recommend_you")));
			}
			if (App.messageTip.get("msg_my_appointment") != 0) {
				myAppointmentTip.setVisibility(View.VISIBLE);
				myAppointmentTip.setText(String.valueOf(App.messageTip.get("msg_my_appointment")));
			}
	    }
	}
	
	/**
	 * 融云推送接收器接收消息，更新视图
	 * @ClassName: RCIMReceiver 
	 */
	class RCIMReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			//好友列表可能尚未加载
			if (myFriendAdapter != null) {
				// Redraws rows from the adapter's current data without sending a new request.
				myFriendAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		isForeground = false;
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		isForeground = false;
		//未登录时接收器未注册
		if (customReceiver != null) {
			// All three are unregistered together because initData registers all three together,
			// so one non-null check covers them.
			unregisterReceiver(customReceiver);
			unregisterReceiver(jPushReceiver);
			unregisterReceiver(rCIMReceiver);
		}
		super.onDestroy();
	}

}
