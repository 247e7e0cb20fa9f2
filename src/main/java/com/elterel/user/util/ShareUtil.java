/*
 * Opens the one-key share panel for four kinds of content (the app itself, a platform campaign, a
 * hospital campaign and a news item) and reports the outcome to the caller's Handler. Campaign and
 * news shares build the panel at once from the model passed in. An app share first requests a
 * template from the user service and builds the panel only when the reply reaches the inner
 * handler. Each panel gets a content callback that fills title, text, image and link for each
 * platform, plus a shared listener that posts success, failure or cancel. The context, caller
 * handler and panel are instance fields that every call overwrites, so a later call replaces the
 * handler an earlier pending share will report to.
 */
package com.elterel.user.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.elterel.user.constant.App;
import com.elterel.user.json.AppShareInfoResHandler;
import com.elterel.user.model.AdvertInfo;
import com.elterel.user.model.AppShareInfo;
import com.elterel.user.model.AppShareInfoRes;
import com.elterel.user.model.NewsInfo;
import com.elterel.user.service.AppService;

import java.util.HashMap;

public class ShareUtil {

	/**
	 * The caller's handler for result codes. The listener reads this field when a result arrives,
	 * not when the panel opens.
	 */
	private Handler mHandler;

	/**
	 * The most recently built panel, rebuilt on every share.
	 */
	private OnekeyShare oks;
	/**
	 * Used for the toast and the panel in the deferred app share, so it must still be usable when
	 * the template reply arrives.
	 */
	private Context context;

	/**
	 * 分享APP，先需要请求网络取得样式数据
	 * 
	 * @param context
	 * @param mHandler
	 */
	public void shareApp(Context context, Handler mHandler) {
		// Both fields are set before the request because the reply is handled later by the inner
		// handler, which reads context and builds a listener that reads mHandler.
		this.mHandler = mHandler;
		this.context = context;
		// 取得样式
		AppService.getUserService().getAppShareTemplet(handler);
	}

	/**
	 * 分享平台活动，不需要请求网络，直接用活动数据分享
	 * 
	 * @param context
	 * @param mInfo
	 * @param mHandler
	 */
	public void shareSysCampaign(Context context, AdvertInfo mInfo,
			Handler mHandler) {
		this.mHandler = mHandler;
		this.context = context;
		// 活动样式
		ShareSDK.initSDK(context);
		// ShareSDK is initialised before the panel is created. disableSSOWhenAuthorize makes
		// platform authorization use the web page instead of an installed client app.
		oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setCallback(new MyOneKeyShareCallback());
		// The AdvertInfo is captured in the callback and read only when the user picks a platform
		// in the panel.
		oks.setShareContentCustomizeCallback(new SysCampaignTempletCallback(
				mInfo));
		oks.show(context);
	}

	/**
	 * Same flow as shareSysCampaign but with the hospital-campaign content callback; both
	 * callbacks map AdvertInfo fields the same way.
	 */
	public void shareHosCampaign(Context context, AdvertInfo mInfo,
			Handler mHandler) {
		this.mHandler = mHandler;
		this.context = context;
		// 活动样式
		ShareSDK.initSDK(context);
		oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setCallback(new MyOneKeyShareCallback());
		oks.setShareContentCustomizeCallback(new HosCampaignTempletCallback(
				mInfo));
		oks.show(context);
	}

	/**
	 * 分享资讯，不需要请求网络，直接用资讯数据分享
	 * 
	 * @param context
	 * @param mInfo
	 * @param mHandler
	 */
	public void shareInfos(Context context, NewsInfo mInfo, Handler mHandler) {
		this.mHandler = mHandler;
		this.context = context;
		// 资讯样式
		ShareSDK.initSDK(context);
		// Same panel setup as the campaign shares, with news content.
		oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setCallback(new MyOneKeyShareCallback());
		oks.setShareContentCustomizeCallback(new InfoTempletCallback(mInfo));
		oks.show(context);
	}

	/**
	 * 实现分享回调接口
	 * 
	 */
	public class MyOneKeyShareCallback implements PlatformActionListener {

		/**
		 * Results reach the caller's handler as empty messages: App.function.SHARE_SUCCESS on
		 * complete, SHARE_FAIL on error, SHARE_CANCEL on cancel.
		 * mHandler is read when the callback fires and must not be null then.
		 */
		@Override
		public void onCancel(Platform platform, int action) {
			// 用户取消
			mHandler.sendEmptyMessage(App.function.SHARE_CANCEL);
		}

		/**
		 * The platform's result map is ignored; only the what code reaches the caller.
		 */
		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			// 分享成功
			mHandler.sendEmptyMessage(App.function.SHARE_SUCCESS);
		}

		/**
		 * The throwable is not forwarded, so the caller receives only SHARE_FAIL.
		 */
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			// 分享失败
			mHandler.sendEmptyMessage(App.function.SHARE_FAIL);
		}
	}

	/**
	 * 实现分享样式回调接口
	 * 
	 */
	public class AppTempletCallback implements ShareContentCustomizeCallback {

		/**
		 * Template taken from the server reply; every platform branch reads its title,
		 * description, image and share URL.
		 */
		private AppShareInfo appShareInfo;

		public AppTempletCallback(AppShareInfo appShareInfo) {
			this.appShareInfo = appShareInfo;
		}

		@Override
		public void onShare(Platform platform, ShareParams paramsToShare) {

			// Branches match the chosen platform by name. WeChat chat and Moments send a web-page
			// card with its own url, while QQ and QZone put the link in titleUrl. Any other
			// platform gets the params unchanged.
			if (Wechat.NAME.equals(platform.getName())) {
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				paramsToShare.setTitle(appShareInfo.getTitle());
				paramsToShare.setText(appShareInfo.getDepict());
				paramsToShare.setImageUrl(appShareInfo.getImgUrl());
				paramsToShare.setUrl(appShareInfo.getShareUrl());
			} else if (WechatMoments.NAME.equals(platform.getName())) {
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				paramsToShare.setTitle(appShareInfo.getTitle());
				paramsToShare.setText(appShareInfo.getDepict());
				paramsToShare.setImageUrl(appShareInfo.getImgUrl());
				paramsToShare.setUrl(appShareInfo.getShareUrl());
			} else if (QQ.NAME.equals(platform.getName())) {
				paramsToShare.setTitle(appShareInfo.getTitle());
				paramsToShare.setTitleUrl(appShareInfo.getShareUrl());
				paramsToShare.setText(appShareInfo.getDepict());
				paramsToShare.setImageUrl(appShareInfo.getImgUrl());
			} else if (QZone.NAME.equals(platform.getName())) {
				paramsToShare.setTitle(appShareInfo.getTitle());
				paramsToShare.setTitleUrl(appShareInfo.getShareUrl());
				paramsToShare.setText(appShareInfo.getDepict());
				paramsToShare.setImageUrl(appShareInfo.getImgUrl());
				// QZone also takes a site name and site URL, filled here from the title and the
				// share URL.
				paramsToShare.setSite(appShareInfo.getTitle());
				paramsToShare.setSiteUrl(appShareInfo.getShareUrl());
			}
		}

	}

	/**
	 * 实现分享样式回调接口
	 * 
	 */
	public class SysCampaignTempletCallback implements
			ShareContentCustomizeCallback {

		/**
		 * Campaign whose name, content, image URL and HTML page URL fill the share.
		 */
		private AdvertInfo advertInfo;

		public SysCampaignTempletCallback(AdvertInfo advertInfo) {
			this.advertInfo = advertInfo;
		}

		@Override
		public void onShare(Platform platform, ShareParams paramsToShare) {

			// Same platform mapping as AppTempletCallback, with the campaign name as title and its
			// HTML page as the link.
			if (Wechat.NAME.equals(platform.getName())) {
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				paramsToShare.setTitle(advertInfo.getActivityName());
				paramsToShare.setText(advertInfo.getActivityContent());
				paramsToShare.setImageUrl(advertInfo.getActivityImageURL());
				paramsToShare.setUrl(advertInfo.getActivityHtmlURL());
			} else if (WechatMoments.NAME.equals(platform.getName())) {
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				paramsToShare.setTitle(advertInfo.getActivityName());
				paramsToShare.setText(advertInfo.getActivityContent());
				paramsToShare.setImageUrl(advertInfo.getActivityImageURL());
				paramsToShare.setUrl(advertInfo.getActivityHtmlURL());
			} else if (QQ.NAME.equals(platform.getName())) {
				paramsToShare.setTitle(advertInfo.getActivityName());
				paramsToShare.setTitleUrl(advertInfo.getActivityHtmlURL());
				paramsToShare.setText(advertInfo.getActivityContent());
				paramsToShare.setImageUrl(advertInfo.getActivityImageURL());
			} else if (QZone.NAME.equals(platform.getName())) {
				paramsToShare.setTitle(advertInfo.getActivityName());
				paramsToShare.setTitleUrl(advertInfo.getActivityHtmlURL());
				paramsToShare.setText(advertInfo.getActivityContent());
				paramsToShare.setImageUrl(advertInfo.getActivityImageURL());
				paramsToShare.setSite(advertInfo.getActivityName());
				paramsToShare.setSiteUrl(advertInfo.getActivityHtmlURL());
			}
		}

	}

	/**
	 * 实现分享样式回调接口--医院活动
	 */
	public class HosCampaignTempletCallback implements
			ShareContentCustomizeCallback {

		/**
		 * Hospital campaign shown in the share, mapped field by field like
		 * SysCampaignTempletCallback.
		 */
		private AdvertInfo advertInfo;

		public HosCampaignTempletCallback(AdvertInfo advertInfo) {
			this.advertInfo = advertInfo;
		}

		@Override
		public void onShare(Platform platform, ShareParams paramsToShare) {

			if (Wechat.NAME.equals(platform.getName())) {
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				paramsToShare.setTitle(advertInfo.getActivityName());
				paramsToShare.setText(advertInfo.getActivityContent());
				paramsToShare.setImageUrl(advertInfo.getActivityImageURL());
				paramsToShare.setUrl(advertInfo.getActivityHtmlURL());
			} else if (WechatMoments.NAME.equals(platform.getName())) {
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				paramsToShare.setTitle(advertInfo.getActivityName());
				paramsToShare.setText(advertInfo.getActivityContent());
				paramsToShare.setImageUrl(advertInfo.getActivityImageURL());
				paramsToShare.setUrl(advertInfo.getActivityHtmlURL());
			} else if (QQ.NAME.equals(platform.getName())) {
				paramsToShare.setTitle(advertInfo.getActivityName());
				paramsToShare.setTitleUrl(advertInfo.getActivityHtmlURL());
				paramsToShare.setText(advertInfo.getActivityContent());
				paramsToShare.setImageUrl(advertInfo.getActivityImageURL());
			} else if (QZone.NAME.equals(platform.getName())) {
				paramsToShare.setTitle(advertInfo.getActivityName());
				paramsToShare.setTitleUrl(advertInfo.getActivityHtmlURL());
				paramsToShare.setText(advertInfo.getActivityContent());
				paramsToShare.setImageUrl(advertInfo.getActivityImageURL());
				paramsToShare.setSite(advertInfo.getActivityName());
				paramsToShare.setSiteUrl(advertInfo.getActivityHtmlURL());
			}
		}

	}

	/**
	 * 实现分享资讯样式回调接口
	 * 
	 */
	public class InfoTempletCallback implements ShareContentCustomizeCallback {

		/**
		 * News item whose title, remark and content fill the share.
		 */
		private NewsInfo newsInfo;

		public InfoTempletCallback(NewsInfo newsInfo) {
			this.newsInfo = newsInfo;
		}

		@Override
		public void onShare(Platform platform, ShareParams paramsToShare) {

			// News shares use the fixed text "点击查看" in place of a description. getRemark is passed
			// as the image URL and getContent as the page URL, so those fields need to hold URLs
			// for the card to work.
			if (Wechat.NAME.equals(platform.getName())) {
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				paramsToShare.setTitle(newsInfo.getTitle());
				paramsToShare.setText("点击查看");
				paramsToShare.setImageUrl(newsInfo.getRemark());
				paramsToShare.setUrl(newsInfo.getContent());
			} else if (WechatMoments.NAME.equals(platform.getName())) {
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				paramsToShare.setTitle(newsInfo.getTitle());
				paramsToShare.setText("点击查看");
				paramsToShare.setImageUrl(newsInfo.getRemark());
				paramsToShare.setUrl(newsInfo.getContent());
			} else if (QQ.NAME.equals(platform.getName())) {
				paramsToShare.setTitle(newsInfo.getTitle());
				paramsToShare.setTitleUrl(newsInfo.getContent());
				paramsToShare.setText("点击查看");
				paramsToShare.setImageUrl(newsInfo.getRemark());
			} else if (QZone.NAME.equals(platform.getName())) {
				paramsToShare.setTitle(newsInfo.getTitle());
				paramsToShare.setTitleUrl(newsInfo.getContent());
				paramsToShare.setText("点击查看");
				paramsToShare.setImageUrl(newsInfo.getRemark());
				paramsToShare.setSite(newsInfo.getTitle());
				paramsToShare.setSiteUrl(newsInfo.getContent());
			}
		}

	}

	// 分享APP模板
	private Handler handler = new Handler() {
		// A no-argument Handler binds to the Looper of the thread that constructs it, so ShareUtil
		// has to be created on a Looper thread such as the main thread for this to run.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取APP模板
			case App.function.GET_APP_SHARE_TEMPLET:
				// Only GET_APP_SHARE_TEMPLET is handled, and its msg.obj must be an AppShareInfoResHandler.
				AppShareInfoResHandler appShareInfoResHandler = (AppShareInfoResHandler) msg.obj;
				// An error code of -1 shows a network-failure toast and opens no panel; any other
				// code goes on to the result code check.
				if (appShareInfoResHandler.getErrorCode() == -1) {
					Toast.makeText(context, "网络连接失败...", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The panel opens only when the result code equals "MM1000". Any other code
					// ends here without a toast and without a message to mHandler.
					AppShareInfoRes appShareInfoRes = appShareInfoResHandler
							.getAppShareInfoRes();
					if (appShareInfoRes.getResultCode().equals(
							"MM1000")) {
						// 分享样式
						ShareSDK.initSDK(context);
						oks = new OnekeyShare();
						oks.disableSSOWhenAuthorize();
						oks.setCallback(new MyOneKeyShareCallback());
						// The template is read from getResultMap().getPatAppShare(), so a
						// successful reply has to carry that map for the content callback to fill
						// the share.
						oks.setShareContentCustomizeCallback(new AppTempletCallback(
								appShareInfoRes.getResultMap().getPatAppShare()));
						oks.show(context);
					}
				}
				break;
			}
		}
	};
}
