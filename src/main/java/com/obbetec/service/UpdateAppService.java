/*
 * Runs as a started service that downloads the installer from HttpUrlConfig.DOWNLOADAPKURL into
 * the app's external files folder, showing a notification while it works. onStartCommand builds
 * that notification first, because both download callbacks reuse the manager, builder and custom
 * view it keeps in fields. On success the notification is removed and the system installer opens
 * the file. On failure the same notification is rewritten to show the error and a toast appears.
 * The service stops itself in both cases.
 */
package com.obbetec.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.obbetec.common.CustomToast;
import com.obbetec.controller.DownLoadFileController;
import com.obbetec.http.HttpUrlConfig;
import com.lorvofen.R;

import java.io.File;

/**
 * 下载新版本安装包，完成后交给系统安装。
 */
public class UpdateAppService extends Service {
	private static final int NOTIFY_ID = 1;
	private static final String CHANNEL_ID = "update";
	private NotificationManager mnotificationManager;
	private Notification.Builder mbuilder;
	private RemoteViews mremoteViews;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		showNotification();
		final File apkfile = new File(getExternalFilesDir(null), "lorvofen.apk");
		new DownLoadFileController(this).downLoadFile(HttpUrlConfig.DOWNLOADAPKURL, apkfile.getAbsolutePath(),
				new DownLoadFileController.DownLoadCallback() {
					@Override
					public void success(String success) {
						mnotificationManager.cancel(NOTIFY_ID);
						// 打开安装界面
						Intent installIntent = new Intent(Intent.ACTION_VIEW);
						installIntent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
						// This flag is needed because the activity is started from a service,
						// which has no task of its own.
						installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(installIntent);
						stopSelf();
					}

					@Override
					public void fail(String fail) {
						mremoteViews.setTextViewText(R.id.tv_progress, "下载失败");
						mremoteViews.setProgressBar(R.id.progressbar, 100, 0, false);
						// Posting again under the same id replaces the downloading notification
						// instead of adding a second one.
						mnotificationManager.notify(NOTIFY_ID, mbuilder.build());
						CustomToast.showToast(UpdateAppService.this, "下载失败");
						stopSelf();
					}
				});
		// If the process is killed during the download, the system does not restart the service.
		return START_NOT_STICKY;
	}

	/**
	 * 下载中的通知栏
	 */
	private void showNotification() {
		mnotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mremoteViews = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
		mremoteViews.setTextViewText(R.id.tv_progress, "正在下载...");
		mremoteViews.setProgressBar(R.id.progressbar, 100, 0, true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mnotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
			mbuilder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			mbuilder = new Notification.Builder(this);
		}
		mbuilder.setSmallIcon(R.drawable.ic_launcher).setTicker("开始下载").setContent(mremoteViews);
		mnotificationManager.notify(NOTIFY_ID, mbuilder.build());
	}
}
