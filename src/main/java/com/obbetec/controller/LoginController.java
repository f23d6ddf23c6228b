/*
 * Checks a user name and password with the server and reports success or a short message through
 * the callback. The request is sent only when both inputs are non-empty.
 */
package com.obbetec.controller;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.amap.mapcore.Md5Utility;
import com.obbetec.http.CustomHttpRequest;
import com.obbetec.http.HttpUrlConfig;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录接口
 */
public class LoginController {
	private Context     context;
	private Callback logincallback;

	public LoginController(Context context) {
		this.context = context;
	}

	public void login(String userName,String passWord,Callback callback){
		this.logincallback = callback;
		beginLogin(userName,passWord);
	}
	
	private void beginLogin(String userName,String passWord) {
		// TextUtils.isEmpty treats null and "" alike, and if either input is empty the failure is
		// reported at once on the calling thread without a request.
		if(!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(passWord)){
			// Both values go in the POST body, not the URL; the password is sent as its MD5 string.
			RequestParams params = new RequestParams();
			params.put("userName", userName);
			params.put("userPwd", Md5Utility.getStringMD5(passWord));
			CustomHttpRequest.post(context, HttpUrlConfig.LOGIN, params, new Callback() {
	
				@Override
				public void success(String result) {
					try {
						JSONObject resultObject = new JSONObject(result);
						// Each outcome reaches exactly one callback: 101 means no permission and
						// 102 an exception, while 104, any other code and unparsable JSON all
						// report "验证失败".
						if ("100".equals(resultObject.get("result"))) {
							logincallback.success("登录成功");
						}else if ("101".equals(resultObject.get("result"))) {
								logincallback.fail("没有权限");
						} else if ("102".equals(resultObject.get("result"))) {
							logincallback.fail("异常失败");
						} else if ("104".equals(resultObject.get("result"))) {
							logincallback.fail("验证失败");
						} else {
							logincallback.fail("验证失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						logincallback.fail("验证失败");
					}
				}
	
				@Override
				public void fail(String error) {
					logincallback.fail(error);
				}
			});
		}else{
			logincallback.fail("请输入用户名或密码");
		}
	
	}

}
