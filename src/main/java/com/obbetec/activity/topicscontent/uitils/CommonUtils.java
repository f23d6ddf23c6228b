/*
 * Copies media picked from the gallery into local folders and makes JPEG thumbnails for videos.
 * Both methods build their target path from Utils.getFileAddress, with kind 1 as the image folder,
 * and write with plain file streams on the calling thread.
 */
package com.obbetec.activity.topicscontent.uitils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.obbetec.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonUtils {

	/**
	 * 外部存储是否可用
	 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 把相册返回的 Uri（content:// 或 file://）复制到本地目录 kind（同 Utils.getFileAddress），
	 * 文件名取 Uri 的最后一段，没有扩展名时补上 .jpg（图片）或 .mp4（视频）
	 */
	public static File copyToFile(Context context, Uri uri, int kind) throws IOException {
		String name = uri.getLastPathSegment();
		// Example: a segment "12345" with kind 1 becomes "12345.jpg", and any other kind gives
		// "12345.mp4". A segment that already has a dot is kept unchanged.
		if (name.indexOf('.') < 0) {
			name = name + (kind == 1 ? ".jpg" : ".mp4");
		}
		File file = new File(Utils.getFileAddress(kind) + name);
		InputStream in = context.getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
		in.close();
		out.close();
		return file;
	}

	/**
	 * 从视频取一帧作缩略图，存成图片目录下的 JPEG；取不到帧时返回 null
	 */
	public static File createVideoThumb(File video) throws IOException {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(),
				MediaStore.Video.Thumbnails.MINI_KIND);
		if (bitmap == null) {
			return null;
		}
		// A video "trip.mp4" gives "trip.mp4_thumb.jpg" in the image folder, so a second run for
		// the same video overwrites it.
		File thumb = new File(Utils.getFileAddress(1) + video.getName() + "_thumb.jpg");
		OutputStream out = new FileOutputStream(thumb);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		return thumb;
	}
}
