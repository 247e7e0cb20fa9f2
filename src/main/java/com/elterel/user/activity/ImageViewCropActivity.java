/*
 * Lets the user crop a local image and hands the crop back to the caller as a result. The path
 * from the "path" extra is loaded synchronously through the image loader, rotated by the matrix
 * the file utility derives for it, and shown in the crop view. Pressing the cut button writes the
 * cropped bitmap into a fixed folder on external storage under the original file name and returns
 * that path with RESULT_OK. Any failure returns RESULT_CANCELED.
 */
package com.elterel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;

import com.elterel.user.util.FileUtil;
import com.elterel.user.view.imagecrop.CropImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

public class ImageViewCropActivity extends Activity implements View.OnClickListener {
	
	private ImageButton backIb;
	private ImageButton cutIb;
	private CropImageView cropImageView;
	

	private String bmpPath;
	private String bmpName;
	private FileUtil fileUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_imageview_crop);
		
		initData();
		initView();
		initViewData();
		initEvent();
	}
	private void initData() {
		fileUtil = new FileUtil();
		bmpPath = getIntent().getStringExtra("path");
		// Only the last path segment is kept, so a source at a/b/x.jpg is saved as x.jpg in the
		// output folder.
		bmpName = new File(bmpPath).getName() ;
	}

	private void initView() {
		backIb = (ImageButton) findViewById(R.id.backIb);
		cutIb = (ImageButton) findViewById(R.id.cutIb);
		cropImageView = (CropImageView) findViewById(R.id.cropImageView);
	}

	private void initViewData() {
		// The raw path is wrapped in the file scheme because the loader takes URIs. The load
		// blocks until the bitmap is decoded, and a null result leaves the crop view empty.
		Bitmap bmp = ImageLoader.getInstance().loadImageSync(ImageDownloader.Scheme.FILE.wrap(bmpPath));
		if(bmp != null){
			//按图片的方向矩阵旋转图片
			Matrix m = fileUtil.getImageMatrix(bmpPath);
			if(m != null){
				// A new bitmap is built from the whole source with the matrix applied and
				// filtering on; without a matrix the loaded bitmap is shown as it is.
				bmp = Bitmap.createBitmap(bmp, 0, 0 , bmp.getWidth(), bmp.getHeight() , m, true); 
			}
			cropImageView.setImageBitmap(bmp);
		}
		
	}
	private void initEvent() {
		backIb.setOnClickListener(this);
		cutIb.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		if(view == backIb){
			finish();
		}else if(view == cutIb) {
			try {
				String savedPath = Environment.getExternalStorageDirectory().toString() + "/美美牙/拍照/";
				File file = new File(savedPath);
				if (!file.exists()) {
					file.mkdirs(); // 如果不存在该文件夹，新建
				}
				
				// The target is the folder plus the original name, and the same string is returned
				// to the caller below.
				fileUtil.saveBitmap(savedPath+bmpName, cropImageView.getCroppedImage());
				
				// The component class here only carries the result extras back through setResult;
				// that activity is not started.
				Intent intent = new Intent(this, MyActivity.class);
				intent.putExtra("savedPath", savedPath+bmpName);
				setResult(RESULT_OK, intent);
				finish();
			} catch (Exception e) {
				Intent intent = new Intent(this, MyActivity.class);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		}
		
	}

}
