/*
 * Uploads an avatar image for the logged-in user as a multipart POST and turns the server's reply
 * into a call on the caller's Callback. upLoadAvatar stores the callback in a field and then
 * starts the request. The anonymous response handler reads that field only when the reply arrives,
 * so each instance should run one upload at a time.
 */
package com.obbetec.controller;

import android.content.Context;

import com.obbetec.base.BaseApp;
import com.obbetec.http.HttpUrlConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传头像
 */
public class UpLoadAvatarController {
	/**
	 * Replaced on each upLoadAvatar call and read later by the response handler, not captured when
	 * the request starts.
	 */
	private Callback upLoadcallback;
	private Context context;
	public UpLoadAvatarController(Context context) {
		this.context=context;
	}
	
	
	public void upLoadAvatar(String avatar,File avaterfile,Callback upLoadcallback){
		this.upLoadcallback=upLoadcallback;
		beginUpLoad(avatar,avaterfile);
	}

	private void beginUpLoad(String avatar,File avaterfile) {
		final String url=HttpUrlConfig.UPLOADAVATAR;
		try {
			AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			// Throws FileNotFoundException when the file cannot be opened; that is caught below
			// and reported as a failure.
			params.put("profile", avaterfile);
			params.put("userName", BaseApp.getInstance().dcbd_info.getLoginName());
			params.put("avatar", avatar);
			asyncHttpClient.post(context, url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// Forwards the server's response text to the caller, not the Throwable.
					upLoadcallback.fail(content);
				}
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject jsonObject=new JSONObject(content);
						// get returns the raw JSON value, so only the string "100" matches; a
						// numeric 100 is an Integer and, like any result other than 100, 102 or
						// 104, produces no callback.
						if ("100".equals(jsonObject.get("result"))) {
							upLoadcallback.success("上传成功");
						}else if ("102".equals(jsonObject.get("result"))) {
							upLoadcallback.fail("异常失败");
						}else if ("104".equals(jsonObject.get("result"))) {
							upLoadcallback.fail("用户数据不存在");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						upLoadcallback.fail("上传失败");
					}
				}
			});

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			upLoadcallback.fail("上传失败");
		}
	}
}
