package com.obbetec.controller;

import android.content.Context;

import com.autonavi.amap.mapcore.Md5Utility;
import com.obbetec.http.CustomHttpRequest;
import com.obbetec.http.HttpUrlConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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
		String url = null;
		try {
			// Only userName and the MD5 of the password are URL-encoded; vercode is appended as it
			// is.
			url = HttpUrlConfig.REGISTER + "userName="
					+ URLEncoder.encode(userName, "UTF-8") + "&userPwd="
					+ URLEncoder.encode(Md5Utility.getStringMD5(passWord), "UTF-8")
					+ "&flat=Android" + "&vercode=" + vercode;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		CustomHttpRequest.get(context, url, new Callback() {

			@Override
			public void success(String result) {
				try {
					JSONObject resultObject = new JSONObject(result);
					// Only codes 100, 102 and 104 are reported; any other code, or a parse error,
					// calls neither callback.
					if ("100".equals(resultObject.get("result"))) {
						registercallback.success("注册成功");
					} else if ("102".equals(resultObject.get("result"))) {
						registercallback.fail("异常失败");
					} else if ("104".equals(resultObject.get("result"))) {
						registercallback.fail("验证失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(String error) {
				registercallback.fail(error);
			}
		});
	}

}
