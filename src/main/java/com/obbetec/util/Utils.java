package com.obbetec.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.util.Base64;

import com.obbetec.base.BaseApp;
import com.obbetec.bean.DCBD_Info;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/**
	 * 取清单中的版本名
	 */
	public static String getVersionName(Context context) {
		try {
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
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static String fileToBase64(File file) {
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] bytes = new byte[(int) file.length()];
			int read = 0;
			while (read < bytes.length) {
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
		return mobile.matches("^1[3-9]\\d{9}$");
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static boolean isGpsEnable(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
