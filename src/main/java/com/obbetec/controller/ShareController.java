/*
 * Reports a share on platform plat for the current user with a GET request and passes the outcome
 * to the callback.
 */
package com.obbetec.controller;

import android.content.Context;
import android.net.Uri;

import com.obbetec.base.BaseApp;
import com.obbetec.http.CustomHttpRequest;
import com.obbetec.http.HttpUrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareController {
	private Context     context;
	private Callback sharecallback;

	public ShareController(Context context) {
		this.context = context;
	}

	/**
	 * The callback is kept in a field, so a second share before the first reply sends both replies
	 * to the newer callback.
	 */
	public void share(int plat,Callback callback) {
		this.sharecallback = callback;
		beginShare(plat);
	}

	private void beginShare(int plat) {
		// The login name comes from the shared BaseApp state and is URL-encoded; plat is sent as
		// its decimal value.
		String url = HttpUrlConfig.SHARE+"userName="+Uri.encode(BaseApp.getInstance().dcbd_info.getLoginName())+"&plat="+plat;
		CustomHttpRequest.get(context, url, new Callback() {

			@Override
			public void success(String result) {
				try {
					JSONObject resultObject = new JSONObject(result);
					// Only "100" counts as success, and "102" or a parse error counts as failure;
					// any other code calls neither callback.
					if ("100".equals(resultObject.get("result"))) {
						sharecallback.success("分享成功");
					} else if ("102".equals(resultObject.get("result"))) {
						sharecallback.fail("分享异常失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sharecallback.fail("分享异常失败");
				}

			}

			@Override
			public void fail(String error) {
				sharecallback.fail(error);
			}
		});
	}
	
	
}
