/*
 * Shows one image in a zoomable view. It loads the image through the Universal Image Loader from a
 * web URI or a local file path, both given in the starting intent.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.elterel.user.activity.R;
import com.elterel.user.view.TouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * 图片浏览界面
 * 
 */
public class PhotoZoomActivity extends Activity {

	private TouchImageView photoIv;

	private String uri;
	private String uriType; //1.网络导入 2.本地路径导入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_zoom);
		
		initData();
		initView();
		initViewData();
	}

	private void initData() {
		uri = getIntent().getStringExtra("uri");
		uriType = getIntent().getStringExtra("uriType");
	}
	
	private void initView() {
		photoIv = (TouchImageView) this.findViewById(R.id.photoIv);
	}
	
	private void initViewData(){
		if(uriType.equals("1")){
			ImageLoader.getInstance().displayImage(uri, photoIv);
		}else if(uriType.equals("2")){
			// A plain file path gets the file scheme added so the loader can read it. Any uriType
			// other than 1 or 2 shows nothing, and the extra must be present because equals is
			// called on it.
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(uri), photoIv);
		}
	}
	
	public void back(View v){
		finish();
	}
	
}
