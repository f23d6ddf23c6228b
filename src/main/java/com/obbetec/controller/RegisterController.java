package com.obbetec.controller;

import android.content.Context;

import com.autonavi.amap.mapcore.Md5Utility;
import com.obbetec.http.CustomHttpRequest;
import com.obbetec.http.HttpUrlConfig;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册接口
 * 
 */
public class RegisterController {
	private Context context;
	private Callback registercallback;

	public RegisterController(Context context) {
		this.context = context;
	}

	public void register(String userName, String passWord, String vercode,
			Callback callback) {
		this.registercallback = callback;
		beginRegister(userName, passWord, vercode);
	}

	private void beginRegister(String userName, String passWord, String vercode) {
		// All values go in the POST body, not the URL; the password is sent as its MD5 string.
		RequestParams params = new RequestParams();
		params.put("userName", userName);
		params.put("userPwd", Md5Utility.getStringMD5(passWord));
		params.put("flat", "Android");
		params.put("vercode", vercode);
		CustomHttpRequest.post(context, HttpUrlConfig.REGISTER, params, new Callback() {

			@Override
			public void success(String result) {
				try {
					JSONObject resultObject = new JSONObject(result);
					// Only codes 100, 102 and 104 are reported; any other code calls neither
					// callback, a parse error fails.
					if ("100".equals(resultObject.get("result"))) {
						registercallback.success("注册成功");
					} else if ("102".equals(resultObject.get("result"))) {
						registercallback.fail("异常失败");
					} else if ("104".equals(resultObject.get("result"))) {
						registercallback.fail("验证失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					registercallback.fail("注册失败");
				}
			}

			@Override
			public void fail(String error) {
				registercallback.fail(error);
			}
		});
	}

}
