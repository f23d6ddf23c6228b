// Stand-in for the Umeng share SDK's UMShareAPI: no platform activity answers, so onActivityResult does nothing.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

	private static UMShareAPI sinstance = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return sinstance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
