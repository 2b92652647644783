/*
 * Stand-in for ShareSDK's Platform: a share target known by name ("Wechat", "WechatMoments",
 * "SinaWeibo", "QZone"), and the parameters of one share. The share sheet OnekeyShare hands
 * them to carries text only, so the share type and image are kept but not sent.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static class ShareParams {
		private int shareType;
		private Bitmap imageData;
		private String imageUrl;
		private String url;
		private String text;
		private String title;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}
	}
}
