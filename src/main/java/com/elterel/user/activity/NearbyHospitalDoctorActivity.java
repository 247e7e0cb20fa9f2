/*
 * Shows the doctors of one hospital chosen on the previous screen as a paged list, with a carousel
 * of hospital activity adverts taken from the same replies. initData reads the hospital id and
 * name from the intent, initViewData requests page one, and refresh and load-more resend that
 * request after setting currentPage and mLoadStatus so mHandler can replace or append rows and
 * roll back a failed page. The first reply carrying adverts makes the carousel visible and binds
 * MyPagerAdapter to it. Tapping an advert or a doctor sends a logged-out user to login and
 * otherwise opens the campaign or doctor detail screen, while the about button opens hospital
 * detail.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.user.activity.R;
import com.elterel.user.adapter.CommonDoctorAdapter;
import com.elterel.user.constant.App;
import com.elterel.user.json.DoctorInfosResHandler;
import com.elterel.user.model.AdvertInfo;
import com.elterel.user.model.DoctorInfo;
import com.elterel.user.model.DoctorInfosRes;
import com.elterel.user.service.AppService;
import com.elterel.user.view.RefreshListView;
import com.elterel.user.view.indicator.CirclePageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类名：NearbyHospitalDoctorActivity
 * 功能：附近医院名医
 * 
 */
public class NearbyHospitalDoctorActivity extends Activity implements RefreshListView.OnRefreshListener,
		RefreshListView.OnLoadListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView hospitalNameTv;
	private ImageButton aboutIb;
	private FrameLayout pagerLayout;
	private ViewPager viewPager;
	private CirclePageIndicator pageIndicator;
	private RefreshListView doctorsLv;
	
	private CommonDoctorAdapter adapter;
	/**
	 * Shared with the adapter, so it is only cleared and appended to, never reassigned.
	 */
	private List<DoctorInfo> doctorInfos = new ArrayList<DoctorInfo>();	// 医生数据集合
	private int currentPage = 1;	// 分页起始页(默认为1)
	private int mLoadStatus;	// 正在加载状态(0 开始刷新加载，1 开始加载)
	
	private String hospitalId;	// 医院id
	private String hospitalName;	// 医院名称
	/**
	 * The latest non-empty advert list from a reply; advert taps look their entry up here by page
	 * position.
	 */
	private List<AdvertInfo> advertInfos;
	private boolean advertPagerSetUp = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_hospital_doctor);
		initData();
		initView();
		initViewData();
		initEvent();
	}
	
	/**
	 * 初始化组件数据
	 */
	private void initData() {
		// Both come from the hospital list's item tap; getStringExtra returns null if the extra
		// was not sent.
		hospitalId = getIntent().getStringExtra("hospitalId");
		hospitalName = getIntent().getStringExtra("hospitalName");
	}

	/**
	 * 初始化组件视图
	 */
	private void initView() {
		hospitalNameTv = (TextView) findViewById(R.id.hospitalNameTv);
		aboutIb = (ImageButton) findViewById(R.id.aboutIb);
		pagerLayout = (FrameLayout) findViewById(R.id.pagerLayout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
		doctorsLv = (RefreshListView) findViewById(R.id.doctorsLv);
	}

	/**
	 * 绑定组件视图数据
	 */
	private void initViewData() {
		hospitalNameTv.setText(hospitalName);
		adapter = new CommonDoctorAdapter(this, doctorInfos, false);
		doctorsLv.setAdapter(adapter);
		
		mLoadStatus = 0;
		// Status 0 makes this first reply replace the empty list and end the refresh state.
		AppService.getDoctorService().getDoctorsByHospitalOrRecommend(hospitalId, "", currentPage, "", "", mHandler);
	}

	/**
	 * 注册组件监听事件
	 */
	private void initEvent() {
		aboutIb.setOnClickListener(this);
		pageIndicator.setOnPageChangeListener(new MyOnPagerChangeListener());	// 指示器监听
		doctorsLv.setOnItemClickListener(this);
		doctorsLv.setOnRefreshListener(this);
		doctorsLv.setOnLoadListener(this);
	}
	
	/**
	 * 刷新Listener回调
	 * 据用户选择中的医院刷新请求医生列表数据
	 */
	@Override
	public void onRefresh() {
		currentPage = 1;
		mLoadStatus = 0;
		AppService.getDoctorService().getDoctorsByHospitalOrRecommend(hospitalId, "", currentPage, "", "", mHandler);
	}

	/**
	 * 加载Listener回调
	 * 据用户选择中的医院加载请求该页医生列表数据
	 */
	@Override
	public void onLoad() {
		// Same scheme as the hospital list: after page 2 this asks for 3, and a failed reply puts
		// currentPage back to 2.
		currentPage ++;
		mLoadStatus = 1;
		AppService.getDoctorService().getDoctorsByHospitalOrRecommend(hospitalId, "", currentPage, "", "", mHandler);
	}
	
	/**
	 * back 按钮触发事件
	 * @param v
	 */
	public void back(View v) {
		finish();
	}
	
	// 定义一个ViewPager页改变监听器
	class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int pos) {
			
		}

		@Override
		public void onPageScrolled(int pos, float offset, int offsetPx) {
			if (pagerLayout != null) {
				// Redraws the frame around the pager at every scroll offset, while a page is
				// moving and not only once it settles.
				pagerLayout.invalidate();
			}
		}

		@Override
		public void onPageSelected(int pos) {
			
		}
	}
	
	// 定义一个ViewPager适配器
	class MyPagerAdapter extends PagerAdapter {
        
		/**
		 * Held by reference, so getCount reads its current size on every call.
		 */
		private List<AdvertInfo> list;
		
		public MyPagerAdapter(List<AdvertInfo> list) {
			super();
			this.list = list;
		}

		@Override
        public int getCount() {
            return list.size();
        }
       
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // matches view and key, and destroyItem casts the key back to remove it.
            return view == object;
        }
        
        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
        	ImageView iv = new ImageView(NearbyHospitalDoctorActivity.this);
        	iv.setScaleType(ImageView.ScaleType.FIT_XY);
        	iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!App.Info.getIsLogin(NearbyHospitalDoctorActivity.this)) {
						Intent intent = new Intent(NearbyHospitalDoctorActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						// The tap does nothing when the position has no entry: with 3 adverts,
						// position 3 needs a size of at least 4, so it is ignored.
						if (advertInfos == null || advertInfos.size() < position+1) {
							
						} else {
							Intent intent = new Intent();
							intent.setClass(NearbyHospitalDoctorActivity.this, HospitalCampaignActivity.class);
							intent.putExtra("advertInfo", advertInfos.get(position));
							startActivity(intent);
						}
					}
				}
			});
        	// The image is fetched without blocking and kept in the memory cache, so paging back
        	// to it does not fetch it again.
        	ImageLoader.getInstance().displayImage(list.get(position).getAdvertismentURL(),
    				iv, new DisplayImageOptions.Builder()
    				.cacheInMemory(true)
    				.build());
        	// The page must be added to the container before it is returned, or the pager shows
        	// nothing for it.
        	view.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	container.removeView((ImageView)object);
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// This activity is the item listener of doctorsLv only; as in the hospital list,
			// position 1 maps to doctorInfos.get(0).
			if (parent == doctorsLv) {
				if (App.Info.getIsLogin(this)) {
					Intent intent = new Intent(this, DoctorDetailActivity.class);
					intent.putExtra("doctorId", doctorInfos.get(position-1).getId());
					intent.putExtra("hospitalId", doctorInfos.get(position-1).getDoctorHospitalId());
					intent.putExtra("fromFriendName", doctorInfos.get(position-1).getFromFriendName());
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onClick(View v) {
		// aboutIb is the only view given this activity as its click listener.
		if (v == aboutIb) {
			Intent intent = new Intent(this, HospitalDetailActivity.class);
			intent.putExtra("hospitalId", hospitalId);
			startActivity(intent);
		}
	}
	
	// Handler
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case App.function.GET_DOCTORS_BY_HOSPITAL_OR_RECOMMEND:		// 获取医院的名医以及推荐名医
				if (0 == mLoadStatus) {
					doctorsLv.onRefreshComplete();
				} else if (1 == mLoadStatus) {
					doctorsLv.onLoadComplete();
				}
				DoctorInfosResHandler doctorInfosResHandler = (DoctorInfosResHandler) msg.obj;
				// On an error code of -1 no reply body is read, so the adverts below are left as
				// they were.
				if (-1 == doctorInfosResHandler.getErrorCode()) {
					if (1 == mLoadStatus) {
						currentPage--;
					}
					doctorsLv.setResultSize(0);
					Toast.makeText(NearbyHospitalDoctorActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
				} else {
					DoctorInfosRes doctorInfosRes = doctorInfosResHandler.getDoctorInfosRes();
					if (doctorInfosRes.getResultCode().equals("MM1000")) {
						if (0 == mLoadStatus) {
							doctorInfos.clear();
							doctorInfos.addAll(doctorInfosRes.getObjectList());
							doctorsLv.setResultSize(doctorInfosRes.getObjectList().size());
							adapter.notifyDataSetChanged();
						} else if (1 == mLoadStatus) {
							doctorInfos.addAll(doctorInfosRes.getObjectList());
							doctorsLv.setResultSize(doctorInfosRes.getObjectList().size());
							adapter.notifyDataSetChanged();
						}
					} else {
						if (1 == mLoadStatus) {
							currentPage--;
						}
						doctorsLv.setResultSize(0);
						Toast.makeText(NearbyHospitalDoctorActivity.this, doctorInfosRes.getResultMassage(), Toast.LENGTH_SHORT).show();
					}
					
					// The advert check runs for any reply without error code -1, even one whose
					// result code is not MM1000.
					if (doctorInfosRes.getResultMap() != null && doctorInfosRes.getResultMap().getHosActivity() != null &&
							doctorInfosRes.getResultMap().getHosActivity().size() > 0) {
						advertInfos = doctorInfosRes.getResultMap().getHosActivity();
						if (!advertPagerSetUp) {
							// Set up once, so later pages keep the carousel where it is.
							advertPagerSetUp = true;
							pagerLayout.setVisibility(View.VISIBLE);
							viewPager.setAdapter(new MyPagerAdapter(advertInfos));
							// Keeps one page on each side of the current page alive; pages further
							// away go through destroyItem.
							viewPager.setOffscreenPageLimit(1);
							pageIndicator.setViewPager(viewPager);
						}
					}
				}
				break;
			}
		}
		
	};
}
