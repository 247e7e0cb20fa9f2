/*
 * Shows one consultation's message history and lets the user send a text reply with at most one
 * photo. onCreate reads the ConsultInfo extra, builds the views, then asks AppService for page 1.
 * Each pull-down asks for the next page. Every result comes back to mHandler, which merges it into
 * consultContectInfos, the list the ChatAdapter draws. Sending adds the message locally first,
 * then posts it with the staged photo paths. Photos come from the camera or the gallery through
 * onActivityResult, are staged in photoLocation with photoIndex counting them, and stay in
 * photoArea until sent or long-pressed away.
 */
package com.elterel.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elterel.user.adapter.ChatAdapter;
import com.elterel.user.constant.App;
import com.elterel.user.json.BaseResultHandler;
import com.elterel.user.json.ConsultContectInfosResHandler;
import com.elterel.user.model.BaseResult;
import com.elterel.user.model.ConsultContectInfo;
import com.elterel.user.model.ConsultContectInfosRes;
import com.elterel.user.model.ConsultInfo;
import com.elterel.user.service.AppService;
import com.elterel.user.util.FileUtil;
import com.elterel.user.view.RefreshListView;
import com.elterel.user.view.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MyConsultDetailActivity extends Activity implements RefreshListView.OnRefreshListener,RefreshListView.OnLoadListener{

	private RefreshListView consultLv;
	
	private ImageButton addPicIb;			//添加照片
	
	private EditText msgEt;					//发送信息框

	private Button sendMsgBtn;				//发送消息按钮

	private LinearLayout chatMenu;			//照相和本地相册选择区
	
	private ImageButton takePhotoIb;		//拍照按钮

	private ImageButton takeLocalIb;		//相册中取
	
	private LinearLayout photoArea;			//照片区
	
	
	private ConsultInfo consultInfo;		//从上个页面传过来的信息，消息的主体对象
	
	private List<ConsultContectInfo> consultContectInfos = new ArrayList<ConsultContectInfo>();	//消息队列
	
	private ChatAdapter adapter;
	
	private String userHeadPath;
	
	private String doctorHeadPath;
	
	/**
	 * Page number of history last requested; it starts at 1, rises on each pull-down, and is
	 * stepped back when that page fails so the next pull asks for the same page.
	 */
	private int currentPage = 1;
	
	/**
	 * Load mode checked by the handler; this class only ever sets it to 0, so every successful
	 * page goes through the merge branch.
	 */
	private int mLoadStatus;
	
	private SimpleDateFormat dateFormat;
	
	private FileUtil fileUtil;
	
	private List<String> photoLocation = new ArrayList<String>();	//保存当前选中的图片地址
	
	/**
	 * Name of the camera file or, after a gallery pick, the resolved path; it is saved across
	 * recreation so onActivityResult can rebuild the camera path.
	 */
	private String photoName;
	
	/**
	 * Number of photos staged for the next send, capped at 1 by the camera and gallery buttons; it
	 * is also one past the slot of the newest view in photoArea.
	 */
	private int photoIndex = 0;

	/**
	 * Created on the main thread, so service results are handled there; msg.what picks history
	 * pages or reply outcomes, and msg.obj holds the parsed handler for that call.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case App.function.GET_CONSULT_CONTECT:
				if (mLoadStatus == 0) {
					consultLv.onRefreshComplete();
				}
				ConsultContectInfosResHandler contectsHandler = (ConsultContectInfosResHandler) msg.obj;
				// An error code of -1 is treated as a network failure, and the parsed result is
				// not read at all.
				if (contectsHandler.getErrorCode() == -1) {
					consultLv.setResultSize(0);
					// Pages past the first come from a pull; a failed one is asked for again next time.
					if (currentPage > 1) {
						currentPage--;
					}
					Toast.makeText(MyConsultDetailActivity.this,
							"网络连接失败...", Toast.LENGTH_SHORT).show();
					break;
				}
				ConsultContectInfosRes res = contectsHandler.getConsultContectInfosRes();
				// MM1000 is the success code; any other code shows the server's own message.
				if (res.getResultCode().equals("MM1000")) {
					if (mLoadStatus == 0) {
						// Reversing around addAll puts the new page in front of the held messages,
						// in reverse order: held [C, D] with page [A, B] becomes [D, C], then [D,
						// C, A, B], then [B, A, C, D].
						Collections.reverse(consultContectInfos);
						consultContectInfos.addAll(res.getObjectList());
						Collections.reverse(consultContectInfos);
						// On success a fixed size of 5 is reported rather than the page's count,
						// while failures report 0.
						consultLv.setResultSize(5);
						adapter.notifyDataSetChanged();
					}
				} else {
					consultLv.setResultSize(0);
					if (currentPage > 1) {
						currentPage--;
					}
					Toast.makeText(MyConsultDetailActivity.this,
							res.getResultMassage(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case App.function.CONSULT_REPLY:
				BaseResultHandler handler = (BaseResultHandler) msg.obj;
				if (handler.getErrorCode() == -1) {
					Toast.makeText(MyConsultDetailActivity.this, "网络连接失败！",
							Toast.LENGTH_SHORT).show();
					break;
				}
				BaseResult result = handler.getBaseResult();
				// On success nothing more happens, since the message was already added when sent;
				// on failure only a toast shows and that entry stays in the list.
				if (!result.getResultCode().equals("MM1000")) {
					Toast.makeText(MyConsultDetailActivity.this,
							result.getResultMassage(), Toast.LENGTH_SHORT)
							.show();
				}
				break;}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_consult_detail);
		// The camera may return to a screen rebuilt meanwhile: the name of its photo is kept.
		if (savedInstanceState != null) {
			photoName = savedInstanceState.getString("photoName");
		}
		// Order matters: initData must load consultInfo before initViewData uses its id, and
		// initView must find consultLv before listeners and the adapter are attached to it.
		initData();
		initView();
		initEvent();
		initViewData();
	}

	private void initData() {
		fileUtil = new FileUtil();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The launching screen must pass a ConsultInfo under "consultInfo"; without it, the next
		// lines fail on null.
		consultInfo = (ConsultInfo) getIntent().getSerializableExtra("consultInfo");
		userHeadPath = App.Info.getUserInfo(this).getHeadPhotoPath();
		doctorHeadPath = consultInfo.getDoctorHeadPath();
	}
	
	private void initView() {
		consultLv = (RefreshListView) findViewById(R.id.historyChats);
		
		addPicIb = (ImageButton) findViewById(R.id.addPicIb);
		
		msgEt = (EditText) findViewById(R.id.msgEt);
		
		sendMsgBtn = (Button) findViewById(R.id.sendMsgBtn);
		
		chatMenu = (LinearLayout) findViewById(R.id.chatMenu);
		
		takePhotoIb = (ImageButton) findViewById(R.id.takePhotoIb);
		
		takeLocalIb = (ImageButton) findViewById(R.id.takeLocalIb);
		
		photoArea = (LinearLayout) findViewById(R.id.photoArea);
		
	}
	
	private void initEvent() { 
		
		addPicIb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// One button toggles the menu, and its icon is swapped to match the state the next
				// tap leads to.
				if (chatMenu.getVisibility() == View.VISIBLE) {
					addPicIb.setImageResource(R.drawable.rc_message_bar_add);
					chatMenu.setVisibility(View.GONE);
				}else{
					addPicIb.setImageResource(R.drawable.icon_message_bar_close);
					chatMenu.setVisibility(View.VISIBLE);
				}
			}
		});
		
		takePhotoIb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only one staged photo is allowed per message, so another pick is refused until
				// the first is sent or long-pressed away.
				if (photoIndex>=1) {
					Toast.makeText(MyConsultDetailActivity.this,
							"一次最多允许发送1张图片", Toast.LENGTH_SHORT).show();
				}else{
					startTakePhoto();
				}
			}
		});
		
		takeLocalIb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (photoIndex>=1) {
					Toast.makeText(MyConsultDetailActivity.this,
							"一次最多允许发送1张图片", Toast.LENGTH_SHORT).show();
				}else{
					startTakeLocal();
				}
			}
		});
		
		sendMsgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//先在界面上显示要发送的消息
				ConsultContectInfo cInfo = new ConsultContectInfo();
				// Paths are copied into an array because photoLocation is cleared right after the
				// reply is posted, and the shown message must keep them.
				String[] imageUrl = new String[photoLocation.size()];
				for (int i = 0; i < photoLocation.size(); i++){
					imageUrl[i] = photoLocation.get(i);
				}
				cInfo.setContImagePath(imageUrl);
				cInfo.setContImagePathType("1");
				cInfo.setContent(msgEt.getText().toString().trim());
				cInfo.setPersonType(String.valueOf(1));
				// Stamped with the device's local time at sending, in the yyyy-MM-dd HH:mm:ss
				// pattern set in initData.
				cInfo.setSystemTime(dateFormat.format(new Date()));
				// Added at the end, after all fetched history, before the server has answered.
				consultContectInfos.add(cInfo);
				adapter.notifyDataSetChanged();
				//提交服务器
				AppService.getConsultService().replyConsult(
						MyConsultDetailActivity.this,
						String.valueOf(consultInfo.getId()),
						App.Info.getUserInfo(MyConsultDetailActivity.this).getCode(),
						msgEt.getText().toString().trim(), "", "",
						"", photoLocation, mHandler);
				//重置UI
				photoIndex = 0;
				// Resetting photoIndex along with the list and views lets the camera and gallery
				// buttons accept a photo for the next message.
				photoLocation.clear();
				photoArea.removeAllViews();
				chatMenu.setVisibility(View.GONE);
				msgEt.setText("");
			}
		});
		
		consultLv.setOnLoadListener(this);
		consultLv.setOnRefreshListener(this);
	}
	
	private void initViewData() {
		adapter = new ChatAdapter(this, consultContectInfos,userHeadPath,doctorHeadPath);
		consultLv.setAdapter(adapter);
		// Status 0 makes the handler call onRefreshComplete and merge the page into the list.
		mLoadStatus = 0;
		AppService.getConsultService().getConsultContects(this,
				String.valueOf(consultInfo.getId()), currentPage, mHandler);
	}

	public void back(View view){
		finish();
	}

	@Override
	public void onLoad() {
		//不支持上拉加载
	}

	@Override
	public void onRefresh() {
		//下拉刷新时加载下一页历史消息
		currentPage++;
		mLoadStatus = 0;
		// If this page fails, the handler steps currentPage back.
		AppService.getConsultService().getConsultContects(this,
				String.valueOf(consultInfo.getId()), currentPage, mHandler);
	}


	/**
	 * 开始拍照
	 */
	private void startTakePhoto(){
		try {
			//注意此处的照片命名方式
			photoName = generateSeralize();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the image to a fixed folder on external storage under photoName;
			// onActivityResult rebuilds the same path, so photoName must not change in between.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString()+"/美美牙/拍照/"+photoName)));
			// The codes TAKE_PHOTO and TAKE_LOCAL are matched in onActivityResult to tell camera
			// results from gallery results.
			startActivityForResult(intent, App.function.TAKE_PHOTO);
		} catch (Exception e) {
			// Any exception from building or starting the capture intent ends here with a toast,
			// and nothing is staged.
			Toast.makeText(this, "未能检测到您的照相机！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 开始打开相册
	 */
	private void startTakeLocal(){
		try {
			//启动本地图库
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
		// Only RESULT_OK stages a photo; a cancelled capture or pick leaves photoLocation and
		// photoIndex as they were.
		if (requestCode==App.function.TAKE_PHOTO) {
			if (resultCode==RESULT_OK) {
				photoLocation.add(Environment.getExternalStorageDirectory().toString()+"/美美牙/拍照/"+photoName);
				photoIndex++;
				showInPhotoArea();
			}
		}else if (requestCode==App.function.TAKE_LOCAL) {
			if (resultCode==RESULT_OK) {
				Uri uri = data.getData();
				// A gallery result carries a Uri; FileUtil resolves it to a path, so both sources
				// are staged and later loaded as files in the same way.
				photoName = fileUtil.getPath(this, uri);
				photoLocation.add(photoName);
				photoIndex++;
				showInPhotoArea();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoName", photoName);
	}

	private void showInPhotoArea(){
		// Builds a thumbnail for the newest staged photo at index photoIndex - 1; with one photo
		// staged, photoIndex is 1 and the view goes into slot 0.
		final RoundedImageView imageView = new RoundedImageView(this);
		// The size is 300 by 215 pixels, since LayoutParams take raw pixels.
		imageView.setLayoutParams(new LinearLayout.LayoutParams(300,215));
		// The path is kept in the tag so the click and long-click listeners can find the photo
		// without an index that may shift.
		imageView.setTag(photoLocation.get(photoIndex - 1));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    	// The local path is wrapped in the loader's file scheme so ImageLoader reads it from disk.
    	ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(photoLocation.get(photoIndex - 1)), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {   
              //查看大图 
                Intent intent = new Intent (MyConsultDetailActivity.this,PhotoZoomActivity.class);
                intent.putExtra("uri", v.getTag().toString());
                intent.putExtra("uriType", "2");
                startActivity(intent);
            }  
        });  
		photoArea.addView(imageView,photoIndex - 1);
		//长按取消当前添加的图片
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Removal is by path, so the first equal entry goes; photoIndex drops with it, so
				// a new photo may be picked.
				photoLocation.remove(v.getTag().toString());
				photoArea.removeView(imageView);
				photoIndex--;
				return true;
			}
		});
	}
	
	@SuppressLint("SimpleDateFormat")
	private String generateSeralize(){
		// The name is the time of capture to the second, written as 14 digits, followed by .jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(new Date())+".jpg";
	}
}
