/*
 * Displays one case record taken from the "caseInfo" intent extra: the doctor name, the record
 * date as yyyy-MM-dd, the content text, and a row of rounded images, one per image URL. Each image
 * is fetched through the case service, and tapping it opens PhotoZoomActivity with its URL.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elterel.user.model.CaseInfo;
import com.elterel.user.service.AppService;
import com.elterel.user.view.RoundedImageView;

import java.text.SimpleDateFormat;

/** 
 * @ClassName CaseDetailActivity 
 * @Description 案例具体页面
 */
public class CaseDetailActivity extends Activity {

	private TextView doctorNameTv, visityTimeTv, caseDesTv;
	
	private CaseInfo caseInfo;
	private SimpleDateFormat dateFormat;
	
	private LinearLayout photoArea;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_detail);
		initData();
		initView();
		initViewData();
	}

	/** 
	 * @Title initData
	 * @Description 初始化数据
	 */
	private void initData() {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Must be present, because initViewData dereferences it and its fields directly.
		caseInfo = (CaseInfo) getIntent().getSerializableExtra("caseInfo");
				
	}

	/** 
	 * @Title initView
	 * @Description 初始化控件
	 */
	private void initView() {
		doctorNameTv = (TextView) findViewById(R.id.doctorNameTv);
		visityTimeTv = (TextView) findViewById(R.id.visityTimeTv);
		caseDesTv = (TextView) findViewById(R.id.caseDesTv);
		photoArea = (LinearLayout) findViewById(R.id.photoArea);
	}

	/** 
	 * @Title initViewData
	 * @Description 初始化控件内容
	 */
	private void initViewData() {
		doctorNameTv.setText(caseInfo.getDoctorName());
		visityTimeTv.setText(dateFormat.format(caseInfo.getRecordsTime()));
		caseDesTv.setText(caseInfo.getContent());
		
		// Each URL gets its own view, added in list order. An empty list leaves photoArea with no
		// images.
		for(String img : caseInfo.getImageUrl()){
			RoundedImageView imageView = new RoundedImageView(this);
			// Each view is a fixed 300 by 215 pixels, and FIT_XY stretches the picture to exactly
			// that box whatever its aspect ratio.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(300, 215));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The URL is kept in the tag so the click listener can read it back from whichever
			// view was tapped.
			imageView.setTag(img);
			// 获取案例图片
			AppService.getCaseService().getCasePic(img, imageView);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CaseDetailActivity.this, PhotoZoomActivity.class);
					intent.putExtra("uri", v.getTag().toString());
					// The zoom page receives the tapped image's URL plus the fixed uriType value
					// "1".
					intent.putExtra("uriType", "1");
					startActivity(intent);

				}
			});

			photoArea.addView(imageView);
		}
	}

	/** 
	 * @Title back
	 * @Description 按钮返回事件
	 * @param v
	 */
	public void back(View v) {
		finish();
	}
}
