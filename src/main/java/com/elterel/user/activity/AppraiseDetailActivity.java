/*
 * Shows one doctor's profile and satisfaction counts above a paged list of appraisals that
 * supports pull-to-refresh and load-more. The doctor id from the intent drives two requests sent
 * together at start: the doctor's details, and page 1 of appraisals, both answered on mHandler.
 * mLoadStatus records whether the pending appraisal request is a refresh (0) or a load-more (1).
 * The reply uses it to choose between replacing and appending rows in appraiseInfos, which the
 * adapter shares, and to pick which completion callback the list receives.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.user.adapter.CommonAppraiseAdapter;
import com.elterel.user.constant.App;
import com.elterel.user.json.AppraiseInfosResHandler;
import com.elterel.user.json.DoctorInfoResHandler;
import com.elterel.user.model.AppraiseInfo;
import com.elterel.user.model.AppraiseInfosRes;
import com.elterel.user.model.DoctorInfo;
import com.elterel.user.model.DoctorInfoRes;
import com.elterel.user.service.AppraiseService;
import com.elterel.user.service.DoctorService;
import com.elterel.user.view.CircularImage;
import com.elterel.user.view.RefreshListView;
import com.elterel.user.view.dlg.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生点评详情
 */
public class AppraiseDetailActivity extends Activity implements RefreshListView.OnRefreshListener,RefreshListView.OnLoadListener {

	private CircularImage doctorHeadCi;
	private TextView doctorNameTv;
	private TextView doctorProfessionTv;
	private TextView hospitalNameTv;
	private TextView appraiseCountTv;
	private TextView fansCountTv;
	private TextView attitudeSatisfactionTv;
	private TextView service1Tv;
	private TextView service2Tv;
	private TextView service3Tv;
	private TextView service4Tv;
	private TextView efficacySatisfactionTv;
	private TextView effect1Tv;
	private TextView effect2Tv;
	private TextView effect3Tv;
	private TextView effect4Tv;
	private RefreshListView appraiseLv;
	
	private DoctorService doctorService = new DoctorService();
	private AppraiseService appraiseService = new AppraiseService();
	private CommonAppraiseAdapter adapter;
	private LoadingDialog loadingDialog;
	/**
	 * The adapter holds this same list, so it is only changed in place with clear and addAll,
	 * never reassigned.
	 */
	private List<AppraiseInfo> appraiseInfos = new ArrayList<AppraiseInfo>();
	
	/**
	 * One-based page number sent with each appraisal request.
	 */
	private int currentPage = 1;
	private String doctorId;
	
	// 当前列表加载的状态（0：刷新，1：加载更多）
	private int mLoadStatus;
	
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Runs for every reply, including appraisal pages that never showed the dialog;
			// dismissing a hidden dialog has no effect.
			loadingDialog.dismiss();
			
			switch (msg.what) {
			case App.function.GET_DOCTOR_INFO:
				DoctorInfoResHandler doctorInfoResHandler = (DoctorInfoResHandler) msg.obj;
				if(doctorInfoResHandler.getErrorCode() == -1){
					Toast.makeText(AppraiseDetailActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
				} else {
					DoctorInfoRes doctorInfoRes = doctorInfoResHandler.getDoctorInfoRes();
					// GET_DOCTOR_INFO carries a DoctorInfoResHandler and GET_DOCTOR_APPRAISE an
					// AppraiseInfosResHandler.
					if(doctorInfoRes.getResultCode().equals("MM1000")){
						//请求成功
						DoctorInfo doctorInfo = doctorInfoRes.getObject();
						// A success reply with no object leaves the header as laid out.
						if(doctorInfo != null){
							//医生头像
							doctorService.getDoctorHead(doctorInfo.getDoctorHeadPath(), doctorHeadCi);
							
							//医生信息
							doctorNameTv.setText(doctorInfo.getDoctorName());
							doctorProfessionTv.setText(doctorInfo.getDoctorGrade());
							hospitalNameTv.setText(doctorInfo.getDoctorHospitalName());
							appraiseCountTv.setText(doctorInfo.getEvalNum());
							fansCountTv.setText(doctorInfo.getFriendsNum());
							
							//服务满意度
							attitudeSatisfactionTv.setText("服务满意度" + doctorInfo.getServiceSatisfaction());
							// Each label is a rating word, from worst to best, followed by the
							// count for that grade; the effect rows below follow the same order.
							service1Tv.setText("很差" + doctorInfo.getSatisCount().getService1());
							service2Tv.setText("较差" + doctorInfo.getSatisCount().getService2());
							service3Tv.setText("一般" + doctorInfo.getSatisCount().getService3());
							service4Tv.setText("满意" + doctorInfo.getSatisCount().getService4());
							
							//疗效满意度
							efficacySatisfactionTv.setText("疗效满意度" + doctorInfo.getEffectSatisfaction());
							effect1Tv.setText("很差" + doctorInfo.getSatisCount().getEffect1());
							effect2Tv.setText("较差" + doctorInfo.getSatisCount().getEffect2());
							effect3Tv.setText("一般" + doctorInfo.getSatisCount().getEffect3());
							effect4Tv.setText("满意" + doctorInfo.getSatisCount().getEffect4());
						}
					} else {
						// 请求失败
						Toast.makeText(AppraiseDetailActivity.this, doctorInfoRes.getResultMassage(), Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case App.function.GET_DOCTOR_APPRAISE:
				// Completion is signalled before the result is examined, so the list's refresh or
				// load indicator stops even when the request failed.
				if(mLoadStatus == 1){
					appraiseLv.onLoadComplete();
				} else if (mLoadStatus == 0){
					appraiseLv.onRefreshComplete();
				}
				
				AppraiseInfosResHandler appraiseInfosResHandler = (AppraiseInfosResHandler) msg.obj;
				if(appraiseInfosResHandler.getErrorCode() == -1){
					Toast.makeText(AppraiseDetailActivity.this, "网络连接失败...", Toast.LENGTH_SHORT).show();
					// Failures report zero new items to the list, the same as an empty page.
					appraiseLv.setResultSize(0);
				} else {
					AppraiseInfosRes appraiseInfosRes = appraiseInfosResHandler.getAppraiseInfosRes();
					if(appraiseInfosRes.getResultCode().equals("MM1000")){
						//请求成功
						if(mLoadStatus == 1){
							// Load-more appends the new page; the refresh branch clears first, so
							// rows from earlier pages are dropped.
							appraiseInfos.addAll(appraiseInfosRes.getObjectList());
							// Passes this page's item count to the list after each successful
							// page.
							appraiseLv.setResultSize(appraiseInfosRes.getObjectList().size());
							//更新界面
							adapter.notifyDataSetChanged();
						} else if (mLoadStatus == 0){
							appraiseInfos.clear();
							appraiseInfos.addAll(appraiseInfosRes.getObjectList());
							appraiseLv.setResultSize(appraiseInfosRes.getObjectList().size());
							//更新界面
							adapter.notifyDataSetChanged();
						}
					} else {
						// 请求失败
						Toast.makeText(AppraiseDetailActivity.this, appraiseInfosRes.getResultMassage(), Toast.LENGTH_SHORT).show();
						appraiseLv.setResultSize(0);
					}
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appraise_detail);
		
		initData();
		initView();
		initViewData();
		// Runs after initViewData, so the first page is already requested with mLoadStatus 0
		// before the refresh and load listeners are attached.
		initEvent();
	}
	
	private void initData(){
		doctorId = getIntent().getStringExtra("doctorId");
	}
	
	private void initView(){
		doctorHeadCi = (CircularImage) findViewById(R.id.doctorHeadCi);
		doctorNameTv = (TextView) findViewById(R.id.doctorNameTv);
		doctorProfessionTv = (TextView) findViewById(R.id.doctorProfessionTv);
		hospitalNameTv = (TextView) findViewById(R.id.hospitalNameTv);
		appraiseCountTv = (TextView) findViewById(R.id.appraiseCountTv);
		fansCountTv = (TextView) findViewById(R.id.fansCountTv);
		
		attitudeSatisfactionTv = (TextView) findViewById(R.id.attitudeSatisfactionTv);
		service1Tv = (TextView) findViewById(R.id.service1Tv);
		service2Tv = (TextView) findViewById(R.id.service2Tv);
		service3Tv = (TextView) findViewById(R.id.service3Tv);
		service4Tv = (TextView) findViewById(R.id.service4Tv);
		
		efficacySatisfactionTv = (TextView) findViewById(R.id.efficacySatisfactionTv);
		effect1Tv = (TextView) findViewById(R.id.effect1Tv);
		effect2Tv = (TextView) findViewById(R.id.effect2Tv);
		effect3Tv = (TextView) findViewById(R.id.effect3Tv);
		effect4Tv = (TextView) findViewById(R.id.effect4Tv);
		
		appraiseLv = (RefreshListView) findViewById(R.id.appraiseLv);
		
		loadingDialog = new LoadingDialog(this, R.style.customDialog);
	}
	
	private void initViewData(){
		//列表
		adapter = new CommonAppraiseAdapter(this, appraiseInfos);
		appraiseLv.setAdapter(adapter);
		
		//医生信息
		loadingDialog.show();
		// Both requests go out back to back, and their replies may arrive in either order; the
		// first reply closes the loading dialog.
		doctorService.getDoctorInfo(doctorId + "", this, mHandler);
		
		//医生点评
		mLoadStatus = 0;
		// mLoadStatus is set before the request, so the first reply replaces the empty list and
		// calls onRefreshComplete.
		appraiseService.getDoctorAppraise(this, doctorId + "", currentPage, mHandler);
	}
	
	private void initEvent(){
		appraiseLv.setOnRefreshListener(this);
		appraiseLv.setOnLoadListener(this);
	}
	
	@Override
	public void onLoad() {
		// The page number advances before the request, and the reply in mode 1 appends that page's
		// rows.
		currentPage++;
		mLoadStatus = 1;
		appraiseService.getDoctorAppraise(AppraiseDetailActivity.this, doctorId + "", currentPage, mHandler);
	}

	@Override
	public void onRefresh() {
		// Resets to page 1 in mode 0, so the reply replaces the whole list rather than adding to
		// it.
		currentPage = 1;
		mLoadStatus = 0;
		appraiseService.getDoctorAppraise(AppraiseDetailActivity.this, doctorId + "", currentPage, mHandler);
	}
	
	/**
	 * 返回点击事件
	 * @param v
	 */
	public void back(View v){
		this.finish();
	}
}
