// Stand-in for ShareSDK (cn.sharesdk.framework), written for this project: a share target,
// named by its platform class (Wechat, WechatMoments, QQ, QZone), and the parameters of one
// share, filled by the app's ShareContentCustomizeCallback.
package cn.sharesdk.framework;

public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;

	public abstract String getName();

	public static class ShareParams {

		private int shareType;
		private String title;
		private String text;
		private String imageUrl;
		private String url;
		private String titleUrl;
		private String site;
		private String siteUrl;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}
}
