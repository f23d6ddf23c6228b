/*
 * Asks the server to send a verification code to a phone number and reports the outcome through a
 * Callback stored for the current request.
 */
package com.obbetec.controller;

import android.content.Context;
import android.text.TextUtils;

import com.obbetec.http.CustomHttpRequest;
import com.obbetec.http.HttpUrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class VerCodeController {
	private Callback sendVerCodecallback;
	private Context context;
	public VerCodeController(Context context) {
		this.context=context;
	}
	
	public void sendphone(String mobile,final Callback sendVerCodecallback){
		this.sendVerCodecallback=sendVerCodecallback;
		beginSend(mobile);
	}
	
	private void beginSend(String mobile){
		// isEmpty treats null and "" alike, so neither one sends a request.
		if (TextUtils.isEmpty(mobile)) {
			sendVerCodecallback.fail("请输入手机号码");
		}else {
			// The number is appended to the URL as given, without URL encoding or any other check.
			String url=HttpUrlConfig.SENDVERCODE+mobile;
			CustomHttpRequest.post(context, url, new Callback() {
				@Override
				public void success(String success) {
					try {
						// result is read with get, so a numeric value comes back as an Integer and
						// never equals the strings below.
						JSONObject jsonObject=new JSONObject(success);
						// Only "100" and "102" produce a callback; other results are silent and
						// unparsable JSON fails.
						if ("100".equals(jsonObject.get("result"))) {
							sendVerCodecallback.success("发送成功");
						}else if ("102".equals(jsonObject.get("result"))) {
							sendVerCodecallback.fail("异常失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendVerCodecallback.fail("发送失败");
					}
				}
				@Override
				public void fail(String fail) {
					sendVerCodecallback.fail(fail);
				}
			});
		}
	}
}
