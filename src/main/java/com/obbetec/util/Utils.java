/*
 * Static helpers for the app version, login state from saved settings, Base64 conversion, storage
 * folders, phone-number and GPS checks, and image loading. loadImage and loadAvatar work with a
 * cache owned by the caller and with each view's tag, so a reused view shows only the image last
 * requested for it.
 */
package com.obbetec.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.lorvofen.R;
import com.obbetec.base.BaseApp;
import com.obbetec.bean.DCBD_Info;
import com.obbetec.http.HttpUrlConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class Utils {

	/**
	 * 取清单中的版本名
	 */
	public static String getVersionName(Context context) {
		try {
			// Any failure, such as a missing package, gives an empty version name.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 保存了用户名和密码即为已登录，退出登录会清空密码
	 */
	public static boolean islogin() {
		return !"".equals(DCBD_Info.getLoginName()) && !"".equals(DCBD_Info.getLoginPassword());
	}

	public static Bitmap base64ToBitmap(String base64) {
		// Returns whatever BitmapFactory gives, which is null when the bytes are not an image.
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static String fileToBase64(File file) {
		try {
			FileInputStream in = new FileInputStream(file);
			// The whole file is read into one array, so its size must fit in an int.
			byte[] bytes = new byte[(int) file.length()];
			int read = 0;
			while (read < bytes.length) {
				// A single read may return fewer bytes than asked for, so the loop continues until
				// the array is full.
				read += in.read(bytes, read, bytes.length - read);
			}
			in.close();
			return Base64.encodeToString(bytes, Base64.DEFAULT);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void deleteFile(File file) {
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 文件保存目录：1 图片，2 视频，3 语音；以 "/" 结尾
	 */
	public static String getFileAddress(int type) {
		// type must be 0 to 3; 0 picks the root folder itself.
		String[] folders = { "", "images", "videos", "voices" };
		File root = BaseApp.getInstance().getExternalFilesDir(null);
		if (root == null) {
			root = BaseApp.getInstance().getFilesDir();
		}
		File dir = new File(root, folders[type]);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * 大陆手机号：1 开头的 11 位数字
	 */
	public static boolean isMobileNO(String mobile) {
		// The second digit must be 3 to 9: "13912345678" matches, while "12912345678" and any
		// ten-digit number do not.
		return mobile.matches("^1[3-9]\\d{9}$");
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static boolean isGpsEnable(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 后台线程取网络图片，回到主线程显示并存进调用者的缓存；行被复用时以 tag 判断图片是否还属于这个 ImageView
	 */
	public static void loadImage(final ImageView imageView, final String url, final Map<String, Bitmap> cache) {
		imageView.setTag(url);
		// A cache hit is shown at once on the calling thread, with no download.
		if (cache.containsKey(url)) {
			imageView.setImageBitmap(cache.get(url));
			return;
		}
		imageView.setImageDrawable(null);
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// A failed download caches nothing and leaves the view empty, so a later
						// call tries again.
						if (result != null) {
							cache.put(url, result);
							// The view is skipped if it was given another url in the meantime.
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(result);
							}
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 作者头像：headimgurl 是服务器上的路径，为空时显示默认头像
	 */
	public static void loadAvatar(ImageView imageView, String headimgurl, Map<String, Bitmap> cache) {
		if (TextUtils.isEmpty(headimgurl)) {
			// Clearing the tag stops a load still in progress from replacing the default avatar.
			imageView.setTag(null);
			imageView.setImageResource(R.drawable.image_default_avatar);
		} else {
			// headimgurl is appended as it is, so it must start with "/".
			loadImage(imageView, HttpUrlConfig.BASE_URL + headimgurl, cache);
		}
	}
}
