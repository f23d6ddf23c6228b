// Stand-in for xUtils' HttpUtils: download only, with HttpURLConnection on a background thread; answers on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private Handler mhandler = new Handler(Looper.getMainLooper());

	/**
	 * Unlike xUtils, whose download returns an HttpHandler and reports progress, this stub returns
	 * nothing, reports only success or failure, and copies on a fresh thread.
	 */
	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = new File(target);
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					try {
						if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
							throw new IOException("HTTP " + connection.getResponseCode());
						try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
							byte[] buffer = new byte[8192];
							int n;
							while ((n = in.read(buffer)) != -1)
								out.write(buffer, 0, n);
						}
					} finally {
						connection.disconnect();
					}
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final IOException e) {
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.getMessage());
						}
					});
				}
			}
		}).start();
	}
}
