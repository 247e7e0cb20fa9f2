/*
 * Checks the server for a newer app build and, if there is one, offers to download and install it.
 * checkUpdate posts to UPDATE_ADDR with a VersionHandler; the reply arrives on another thread and
 * is moved to the main thread through mHandler. There onVersion compares the server's versionCode
 * with the installed one and shows the notice dialog. Accepting opens a progress dialog and starts
 * a thread for downloadApk, which writes the APK under external storage, posts progress back, and
 * finally hands the file to the package installer. The Cancel button and the download thread share
 * cancelUpdate and mProgressDialog.
 */
package com.elterel.user.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elterel.user.constant.App;
import com.elterel.user.http.DataRequest;
import com.elterel.user.http.HttpRequest;
import com.elterel.user.http.IRequestListener;
import com.elterel.user.json.JsonHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 检查更新：向服务器查询最新版本，比已安装版本新时提示下载并安装。
 */
public class UpdateManager {

	private Context mContext;
	/** Replies and download progress arrive on worker threads; UI work is posted here. */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private ProgressDialog mProgressDialog;
	private boolean cancelUpdate = false;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 检查更新
	 * @param manual true: 用户手动检查，已是最新版本时也提示
	 */
	public void checkUpdate(final boolean manual) {
		DataRequest.instance().request(App.url.UPDATE_ADDR, new HashMap<String, String>(), null, null, HttpRequest.POST, new IRequestListener() {
			@Override
			public void notify(Object obj) {
				final VersionHandler versionHandler = (VersionHandler) obj;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onVersion(versionHandler, manual);
					}
				});
			}
		}, new VersionHandler());
	}

	private void onVersion(VersionHandler versionHandler, boolean manual) {
		// A parse error, or any resultCode other than MM1000, ends the check silently, even when
		// manual is true.
		if (versionHandler.getErrorCode() == -1 || !"MM1000".equals(versionHandler.resultCode)) {
			return;
		}
		// A reply with no resultMap leaves versionCode at 0, which never beats a positive
		// installed code. A failed lookup in getVersionCode returns 0, and then any positive
		// server code offers an update.
		if (versionHandler.versionCode > getVersionCode()) {
			showNoticeDialog(versionHandler.versionName, versionHandler.apkUrl);
		} else if (manual) {
			Toast.makeText(mContext, "已经是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	private int getVersionCode() {
		try {
			// The package is looked up by this fixed name, not by mContext's own package name.
			return mContext.getPackageManager().getPackageInfo("com.elterel.user.activity", 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	private void showNoticeDialog(String versionName, final String apkUrl) {
		new AlertDialog.Builder(mContext)
				.setTitle("软件更新")
				.setMessage("发现新版本" + (versionName == null ? "" : versionName) + "，是否下载更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog(apkUrl);
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	private void showDownloadDialog(final String apkUrl) {
		// The flag is reset so that a download started after an earlier cancel is not stopped at
		// once.
		cancelUpdate = false;
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setTitle("正在更新");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		// The back key cannot close the dialog, so the Cancel button is the only way to stop the
		// download.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelUpdate = true;
			}
		});
		mProgressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadApk(apkUrl);
			}
		}).start();
	}

	private void downloadApk(String apkUrl) {
		File apkFile = null;
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "download");
			dir.mkdirs();
			// The file is named after the URL's last path segment, so .../files/app.apk becomes
			// download/app.apk. An existing file of that name is overwritten.
			apkFile = new File(dir, apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.connect();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apkFile);
			byte[] buf = new byte[4096];
			int count = 0;
			int numread;
			// cancelUpdate is checked before each read of up to 4096 bytes, so a cancel stops the
			// loop after at most one more chunk.
			while (!cancelUpdate && (numread = is.read(buf)) > 0) {
				fos.write(buf, 0, numread);
				count += numread;
				if (length > 0) {
					// The sum is done in long because count * 100 overflows an int past about 21
					// MB. For example, 3,000,000 of 6,000,000 bytes gives 50; with no known length
					// (-1), the bar stays at 0.
					final int progress = (int) (count * 100L / length);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgressDialog.setProgress(progress);
						}
					});
				}
			}
			fos.close();
			is.close();
			conn.disconnect();
		} catch (Exception e) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mProgressDialog.dismiss();
					Toast.makeText(mContext, "下载失败...", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		// The Cancel button has already dismissed the dialog, so only the partial file is left to
		// delete.
		if (cancelUpdate) {
			apkFile.delete();
			return;
		}
		final File apk = apkFile;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mProgressDialog.dismiss();
				installApk(apk);
			}
		});
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// This flag lets the installer start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * Reads {"resultCode", "resultMap":{"versionCode", "versionName", "apkUrl"}} of UPDATE_ADDR.
	 */
	static class VersionHandler extends JsonHandler {
		String resultCode;
		int versionCode;
		String versionName;
		String apkUrl;

		/**
		 * Any failure to read the reply, such as text that is not a JSON object, sets error code
		 * -1, which onVersion treats as no answer. Missing numbers read as 0.
		 */
		@Override
		public void parseJson(String result) {
			try {
				JSONObject json = JSON.parseObject(result);
				resultCode = json.getString("resultCode");
				JSONObject resultMap = json.getJSONObject("resultMap");
				if (resultMap != null) {
					versionCode = resultMap.getIntValue("versionCode");
					versionName = resultMap.getString("versionName");
					apkUrl = resultMap.getString("apkUrl");
				}
			} catch (Exception e) {
				setErrorCode(-1);
			}
		}
	}
}
