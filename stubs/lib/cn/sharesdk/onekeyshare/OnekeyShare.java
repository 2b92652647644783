/*
 * Stand-in for ShareSDK's OnekeyShare (a sharing service is not rebuilt here). show() lets the
 * user pick a platform from a plain list, fills fresh parameters with the title, text and title
 * url, lets the customize callback change them for that platform, and hands the result to
 * Android's own ACTION_SEND share sheet (subject = title, text = text plus the url when the text
 * lacks it). Nothing reaches a real platform.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {
	private static final String[] PLATFORMS = { "Wechat", "WechatMoments", "SinaWeibo", "QZone" };

	private String title;
	private String titleUrl;
	private String text;
	private ShareContentCustomizeCallback callback;

	public void disableSSOWhenAuthorize() {
		// No platform login happens here.
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setComment(String comment) {
		// The share sheet has no field for a comment.
	}

	public void setSite(String site) {
		// The share sheet has no field for the site name.
	}

	public void setSiteUrl(String siteUrl) {
		// The share sheet has no field for the site url.
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(final Context context) {
		new AlertDialog.Builder(context).setTitle("分享到").setItems(PLATFORMS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(context, new Platform(PLATFORMS[which]));
			}
		}).show();
	}

	private void share(Context context, Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setUrl(titleUrl);
		if (callback != null) {
			callback.onShare(platform, params);
		}
		// The url is folded into the text, e.g. text "hi" with url "u" gives "hi u", and a null
		// text gives just "u". OnekeyShare itself passes the url to the platform as a separate
		// field.
		String body = params.getText() == null ? "" : params.getText();
		String url = params.getUrl();
		if (url != null && !body.contains(url)) {
			body = body.length() == 0 ? url : body + " " + url;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(send, platform.getName()));
	}
}
