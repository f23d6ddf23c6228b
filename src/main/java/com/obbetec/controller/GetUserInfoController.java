/*
 * Requests a user's profile by login name, copies it into the app-wide DCBD_Info held by BaseApp,
 * and then reports only a status message to the callback. The profile is therefore available
 * through that shared object, not through the callback argument.
 */
package com.obbetec.controller;

import android.content.Context;
import android.net.Uri;

import com.obbetec.base.BaseApp;
import com.obbetec.bean.DCBD_Info;
import com.obbetec.http.CustomHttpRequest;
import com.obbetec.http.HttpUrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoController {
	private Context     context;
	private Callback getuserinfocallback;

	public GetUserInfoController(Context context) {
		this.context = context;
	}

	public void getUserInfo(String loginusername,Callback callback){
		this.getuserinfocallback = callback;
		beginGetUserInfo(loginusername);
	}
	
	private void beginGetUserInfo(String loginusername) {
		// Uri.encode escapes the name, so characters such as spaces or & cannot break the query.
		String url = HttpUrlConfig.GETUSERINFO+"userName="+Uri.encode(loginusername);
		CustomHttpRequest.post(context, url, new Callback() {

			@Override
			public void success(String result) {
				try {
					JSONObject resultObject = new JSONObject(result);
					// Only code "100" updates dcbd_info; a JSONException is reported as a failure.
					if ("100".equals(resultObject.get("result"))) {
						JSONObject userobject = resultObject.getJSONObject("user");
						DCBD_Info dcbd_info = BaseApp.getInstance().dcbd_info;
						dcbd_info.setFullName(userobject.getString("fullName"));
						// A sex of 1 maps to "男" and every other integer, including 0, maps to
						// "女"; a missing or non-numeric sex throws JSONException after fullName
						// has already been written.
						dcbd_info.setUserSex(userobject.getInt("sex")==1?"男":"女");
						dcbd_info.setLoginName(userobject.getString("userName"));
						dcbd_info.setLoginPassword(userobject.getString("userPwd"));
						dcbd_info.setUserAvatar(userobject.getString("avatar"));
						getuserinfocallback.success("接收成功");
					} else if ("102".equals(resultObject.get("result"))) {
						getuserinfocallback.fail("异常失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					getuserinfocallback.fail("异常失败");
				}

			}

			@Override
			public void fail(String error) {

				getuserinfocallback.fail(error);
			}
		});
	}

}
