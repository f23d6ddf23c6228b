// Stand-in for the Umeng share SDK's UMImage: an image to share (the stand-in shares text and link only).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, int resId) {
	}
}
