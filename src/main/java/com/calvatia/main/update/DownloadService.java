/*
 * Downloads one package file through the system DownloadManager and opens the installer when that
 * download completes. onStartCommand enqueues the request and remembers its id, and the completion
 * receiver registered in onCreate ignores other downloads' broadcasts by comparing ids. After the
 * matching completion the service stops itself, and onDestroy then unregisters the receiver.
 */
package com.calvatia.main.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.calvatia.utils.Constants;

/**
 * 下载新版本安装包(extra "fileId"为下载地址)，下载完成后打开安装界面
 */
public class DownloadService extends Service {
	private DownloadManager downloadManager;
	/**
	 * -1 means nothing has been enqueued; once set it is never reset, so one instance handles a
	 * single download.
	 */
	private long downloadId = -1;

	private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
				return;
			}
			// Null when the download did not succeed; no installer opens then, but the service
			// still stops.
			Uri apk = downloadManager.getUriForDownloadedFile(downloadId);
			if (apk != null) {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(apk, "application/vnd.android.package-archive");
				// NEW_TASK is needed to start an activity from a service, and the read grant lets
				// the installer open the content URI.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(install);
			}
			stopSelf();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
				Context.RECEIVER_EXPORTED);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent == null ? null : intent.getStringExtra("fileId");
		// Missing or empty URLs, and any start after the first enqueue, are ignored.
		if (url == null || url.length() == 0 || downloadId != -1) {
			return START_NOT_STICKY;
		}
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// Saved under the app's external Downloads directory, in the attachment folder, named
		// after the URL's last path segment, for example app.apk for a URL ending in /app.apk.
		request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS,
				Constants.ATTACHMENT_DOWNLOAD_PATH + "/" + uri.getLastPathSegment());
		downloadId = downloadManager.enqueue(request);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(completeReceiver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
