/*
 * Home screen for finding doctors: onCreate reads the screen width, binds views, wires click
 * handlers and then asks the location service for one fix. A received location is stored in
 * App.location and starts the home-data request. Its reply, like the share results, arrives on
 * mHandler, which fills the three doctor counts and an advert pager. A left sliding settings menu,
 * built only for a logged-in user, opens the account, notification, feedback, version, share and
 * logout actions. The loading dialog shown before locating stays up until a location failure or
 * the first handler message closes it.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.elterel.user.activity.R;
import com.elterel.user.adapter.SettingMenuAdapter;
import com.elterel.user.constant.App;
import com.elterel.user.framework.BDLocationFrw;
import com.elterel.user.json.HomeInfoHandler;
import com.elterel.user.model.AdvertInfo;
import com.elterel.user.model.HomeInfo;
import com.elterel.user.service.AppService;
import com.elterel.user.util.ShareUtil;
import com.elterel.user.view.CircularImage;
import com.elterel.user.view.dlg.LoadingDialog;
import com.elterel.user.view.dlg.MyAlertDialog2;
import com.elterel.user.view.indicator.CirclePageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;

/**
 * 找医生主页
 */

public class FindDoctorActivity extends Activity implements BDLocationListener {
	
	/**
	 * Created when the user is logged in at startup (see initWidget), or at the first settings tap
	 * after a later login.
	 */
	private SlidingMenu settingMenu;
	
	private ImageButton setting;
	private ImageButton search;
	
	private LinearLayout friendCircleBtn;
	private TextView friendCircleCount;
	
	private LinearLayout nearHospitalBtn;
	private TextView nearbyHospitalCount;
	
	private LinearLayout recommendDoctorBtn;
	private TextView recommendCount;
	
	private CircularImage userHead;
	private TextView username;
	private TextView tel;
	
	private FrameLayout pagerLayout;
	private ViewPager viewPager;
	private CirclePageIndicator pageIndicator;
	
	private ListView settingMenuLv;
	/**
	 * Positions in this list match the cases in initMenu's click switch, from 0 (account) to 5
	 * (logout); settingMenuImg holds one icon per entry, six each.
	 */
	private String[] settingMenuText = {"我的账户", "新消息提醒", "意见反馈", "关于美美牙", "分享App", "退出"};
	private Integer[] settingMenuImg = {R.drawable.icon_setup_nav1, R.drawable.icon_setup_nav2, R.drawable.icon_setup_nav3,
										R.drawable.icon_setup_nav4, R.drawable.icon_setup_nav5, R.drawable.icon_setup_nav1};

	/**
	 * Width in pixels of the default display, read in onCreate before initWidget so that initMenu
	 * can size the menu from it.
	 */
	private int screenWidth;
	
	private HomeInfo homeInfo;
	
	/**
	 * Ads from the latest successful home reply; pager clicks read this field rather than the
	 * adapter's own list.
	 */
	private List<AdvertInfo> advertInfos;
	
	private LoadingDialog loadingDialog;
	
	private ShareUtil shareUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_doctor);
		Display display = this.getWindowManager().getDefaultDisplay();
	    //得到屏幕的宽
	    screenWidth = display.getWidth();
		initData();
		initWidget();
		initListener();
		// Runs last because it shows loadingDialog, which initWidget creates.
		requestLocation();
	}

	private void initData() {
		
	}
	
	private void initWidget() {
		loadingDialog = new LoadingDialog(this, R.style.customDialog);
		setting = (ImageButton) findViewById(R.id.setting);
		search = (ImageButton) findViewById(R.id.search);
		friendCircleBtn = (LinearLayout) findViewById(R.id.friendCircleBtn);
		friendCircleCount = (TextView) findViewById(R.id.friendCircleCount);
		nearHospitalBtn = (LinearLayout) findViewById(R.id.nearHospitalBtn);
		nearbyHospitalCount = (TextView) findViewById(R.id.nearbyHospitalCount);
		recommendDoctorBtn = (LinearLayout) findViewById(R.id.recommendDoctorBtn);
		recommendCount = (TextView) findViewById(R.id.recommendCount);
		
		pagerLayout = (FrameLayout) findViewById(R.id.pagerLayout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
		// A user who logs in later gets the menu built lazily by the settings button instead.
		if(App.Info.getIsLogin(this)) {
			initMenu();
		}
		shareUtil = new ShareUtil();
	}
	
	private void initMenu() {
		settingMenu = new SlidingMenu(this);
		settingMenu.setMode(SlidingMenu.LEFT);
		settingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// The menu panel takes 65% of the screen width: on a 1080 px display, (int)(1080*0.65) =
		// 702 px.
		settingMenu.setBehindWidth((int)(screenWidth*0.65));
		settingMenu.setFadeDegree(0.35f);
		settingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		settingMenu.setMenu(R.layout.menu_setting);
		// Touches on the advert pager are left out of the menu's full-screen swipe, so sliding
		// through ads does not open the menu.
		settingMenu.addIgnoredView(pagerLayout);
		
		// Must run before the listener is set, because it assigns settingMenuLv.
		initMenuWidget();
		settingMenuLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// One Intent field is shared by every case; each case that navigates assigns a fresh
			// Intent before starting the activity.
			private Intent intent;
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
					case 0:
						settingMenu.showContent();
						intent = new Intent(FindDoctorActivity.this, MyAccountActivity.class);
						startActivity(intent);
						break;
					case 1:
						intent = new Intent(FindDoctorActivity.this, NewsCallSettingActivity.class);
						startActivity(intent);
						break;
					case 2:
						intent = new Intent(FindDoctorActivity.this, FeedBackActivity.class);
						startActivity(intent);
						break;
					case 3:
						intent = new Intent(FindDoctorActivity.this, VersionActivity.class);
						startActivity(intent);
						break;
					//分享App
					case 4:
						// The share result comes back through mHandler as what SHARE_SUCCESS,
						// SHARE_FAIL or SHARE_CANCEL.
						shareUtil.shareApp(FindDoctorActivity.this, mHandler);
						break;
					case 5:
						// Logout asks for confirmation first; only confirm clears the stored user
						// data and opens the login screen.
						final MyAlertDialog2 alertDialog = new MyAlertDialog2(FindDoctorActivity.this, R.style.customDialog);
						alertDialog.setTitle("提示");
						alertDialog.setMsg("您确定要退出么？");
						alertDialog.setConfrimBtnText("退出");
						alertDialog.setCancelBtnText("取消");
						alertDialog.setOnClickListener(new MyAlertDialog2.OnClickListener() {
							@Override
							public void confrim() {
								alertDialog.dismiss();
								settingMenu.showContent();
								//关闭掉该页面后滑动关闭方法
								settingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
								// 制空用户数据
								SharedPreferences sp = getSharedPreferences("mmyp_user_info", MODE_PRIVATE);
								SharedPreferences.Editor ed = sp.edit();
								// clear followed by commit removes every key in the mmyp_user_info
								// preferences synchronously, before the login screen starts.
								ed.clear();
								ed.commit();
								App.resetMessageTip();
								intent = new Intent(FindDoctorActivity.this, LoginActivity.class);
								startActivity(intent);
							}
							@Override
							public void cancel() {
								alertDialog.dismiss();
							}
						});
						alertDialog.show();
						break;
					default:
						break;
				}
			}
		});
	}
	
	private void initMenuWidget() {
		userHead = (CircularImage) findViewById(R.id.userHead);
		AppService.getUserService().getUserHead(App.Info.getUserInfo(this).getHeadPhotoPath(), userHead);
		username = (TextView) findViewById(R.id.username);
		username.setText(App.Info.getUserInfo(this).getUserName());
		tel = (TextView) findViewById(R.id.tel);
		tel.setText(App.Info.getUserInfo(this).getTel());
		settingMenuLv = (ListView) findViewById(R.id.settingMenuLv);
		settingMenuLv.setAdapter(new SettingMenuAdapter(this, settingMenuText, settingMenuImg));
	}

	private void initListener() {
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login state is checked on every tap, so a user who logged in after onCreate gets
				// the menu built here on first use; a logged-out user is sent to login instead.
				if(App.Info.getIsLogin(FindDoctorActivity.this)) {
					if(settingMenu == null) {
						initMenu();
					}
					settingMenu.showMenu();
				} else {
					Intent intent = new Intent(FindDoctorActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		//朋友圈医生
		friendCircleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FindDoctorActivity.this, FriendCircleDoctorActivity.class);
				startActivity(intent);
			}
		});
		//附近医生
		nearHospitalBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FindDoctorActivity.this, NearbyHospitalActivity.class);
				startActivity(intent);
			}
		});
		//推荐医生
		recommendDoctorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FindDoctorActivity.this, RecommendDoctorActivity.class);
				startActivity(intent);
			}
		});
		//搜索
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindDoctorActivity.this, SearchedDoctorActivity.class);
				startActivity(intent);
			}
		});
		pageIndicator.setOnPageChangeListener(new MyOnPagerChangeListener());
	}
	
	private void initPageData() {
		// The reply comes back on mHandler with what set to HOME and a HomeInfoHandler in obj.
		AppService.getUserService().home(this, mHandler);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //捕获返回键按下的事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Back sends the user to the launcher instead of finishing, so this activity stays in
        	// its task; returning true stops the default back handling.
        	Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			return true;
        }
        // Other keys, such as volume, keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

	/***
	 * 定位相关
	 */
	private void requestLocation() {
		// The dialog stays up through locating and the home request; onReceiveLocation closes it
		// on failure, and mHandler closes it on any reply.
		loadingDialog.show();
		// The listener is registered first so that the fix triggered by start or requestLocation
		// is delivered here. start is used when the service is not running, requestLocation when
		// it already is.
		BDLocationFrw.instanse(getApplicationContext()).registerLocationListener(this);
	    //判断定位服务是否开启，成功则发起定位
	    if (!BDLocationFrw.instanse(getApplicationContext()).isStarted()) {
			BDLocationFrw.instanse(getApplicationContext()).start();
		} else {
			BDLocationFrw.instanse(getApplicationContext()).requestLocation();
		}
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		//停止定位，定位成功与否都一样
		BDLocationFrw.instanse(getApplicationContext()).unRegisterLocationListener(this);
		BDLocationFrw.instanse(getApplicationContext()).stop();
		if(location == null) {
			loadingDialog.dismiss();
			Toast.makeText(this, "定位失败...", Toast.LENGTH_SHORT).show();
		} else {
			// Coordinates are stored as strings in the shared App.location for later requests; the
			// dialog stays open until the reply to initPageData arrives.
			App.location.lat = String.valueOf(location.getLatitude());
			App.location.lon = String.valueOf(location.getLongitude());
			App.location.addr = location.getCity();
			//定位成功开始请求消息
			initPageData();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering here covers the case where no location arrived before the activity is
		// destroyed.
		BDLocationFrw.instanse(getApplicationContext()).unRegisterLocationListener(this);
		super.onDestroy();
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, including the share results.
			loadingDialog.dismiss();
			switch (msg.what) {
				// 首页数据
				case App.function.HOME:
					HomeInfoHandler homeInfoHandler = (HomeInfoHandler) msg.obj;
					// An error code of -1 is shown as a network failure; otherwise the parsed
					// HomeInfo is kept in homeInfo and its result code is compared with MM1000.
					if(homeInfoHandler.getErrorCode() == -1) {
						Toast.makeText(FindDoctorActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
					} else {
						homeInfo = homeInfoHandler.getHomeInfo();
						if(homeInfo.getResultCode().equals("MM1000")) {
							// A friend-doctor count of 0 shows 禁用 instead of 0 when App.Info
							// reports the contacts book as forbidden; any non-zero count is shown
							// as a number.
							if(homeInfo.getResultMap().getFriendsDocNum() == 0) {
								if(App.Info.isForbidContactsBook(FindDoctorActivity.this)) {
									friendCircleCount.setText("禁用");
								} else {
									friendCircleCount.setText(String.valueOf(homeInfo.getResultMap().getFriendsDocNum()));
								}
							} else {
								friendCircleCount.setText(String.valueOf(homeInfo.getResultMap().getFriendsDocNum()));
							}
							
							nearbyHospitalCount.setText(String.valueOf(homeInfo.getResultMap().getNeerbyDocNum()));
							recommendCount.setText(String.valueOf(homeInfo.getResultMap().getRecommendDocNum()));
							// The pager is made visible and filled only when the reply carries at
							// least one ad; with none, its visibility and any earlier adapter stay
							// as they were.
							if(homeInfo.getResultMap() != null && homeInfo.getResultMap().getIsNotice() != null && homeInfo.getResultMap().getIsNotice().size() > 0) {
								advertInfos = homeInfo.getResultMap().getIsNotice();
								pagerLayout.setVisibility(View.VISIBLE);
								viewPager.setAdapter(new MyPagerAdapter(advertInfos));
								// Keeps one page on each side of the current one alive.
								viewPager.setOffscreenPageLimit(1);
								pageIndicator.setViewPager(viewPager);
							} 
						} else {
							Toast.makeText(FindDoctorActivity.this, homeInfo.getResultMassage(), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				// 分享App成功
				case App.function.SHARE_SUCCESS:
					Toast.makeText(FindDoctorActivity.this, "分享App成功！", Toast.LENGTH_SHORT).show();
					break;
				// 分享App失败
				case App.function.SHARE_FAIL:
					Toast.makeText(FindDoctorActivity.this, "分享App失败！", Toast.LENGTH_SHORT).show();
					break;
				// 分享App取消
				case App.function.SHARE_CANCEL:
					Toast.makeText(FindDoctorActivity.this, "分享App取消成功！", Toast.LENGTH_SHORT).show();
					break;
			}
		};
	};
	
	class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Invalidates the pager's frame on every scroll step, so it is redrawn while pages
			// move.
			if(pagerLayout != null) {
				pagerLayout.invalidate();
			}
		}

		@Override
		public void onPageSelected(int position) {}
	}
	
	/**
	 * Shows one ImageView per ad from the list passed in at construction. Each view also serves as
	 * its own page key, which is why isViewFromObject compares by identity.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private List<AdvertInfo> list;
		
		public MyPagerAdapter(List<AdvertInfo> list) {
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(FindDoctorActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Guards against advertInfos being null or shorter than this page index; page
					// 2, for example, needs at least 3 ads. The chosen AdvertInfo is then opened
					// in CampaignActivity.
					if(advertInfos != null && advertInfos.size() >= (position+1)) {
						Intent intent = new Intent();
						intent.setClass(FindDoctorActivity.this, CampaignActivity.class);
						// CampaignActivity is handed the ad under the key "advertInfo"; it
						// travels as a Serializable extra.
						intent.putExtra("advertInfo", advertInfos.get(position));
						startActivity(intent);
					}
				}
			});
			// Images are cached in memory, so paging back to an ad can reuse its loaded image
			// instead of fetching the URL again.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
			ImageLoader.getInstance().displayImage(list.get(position).getAdvertismentURL(), imageView, options);
			((ViewPager) container).addView(imageView);
			return imageView;
		}
		
		/**
		 * Removes the view added in instantiateItem once the pager drops that page beyond its
		 * offscreen limit.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}
	}
}
