/*
 * Sends a password change for a user to the server and reports the outcome through a Callback.
 * changepassword stores the caller's callback in a field and then starts the request. The JSON
 * reply's result code is turned into a fixed Chinese message. Both the old and the new password
 * are MD5-hashed before they go into the form parameters.
 */
package com.obbetec.controller;

import android.content.Context;

import com.autonavi.amap.mapcore.Md5Utility;
import com.obbetec.http.CustomHttpRequest;
import com.obbetec.http.HttpUrlConfig;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordController{
	private Context context;
	private Callback changecallback;
	public ChangePasswordController(Context context){
		this.context=context;
	}
	
	public void changepassword(String userName,String oldpassWord,String newpassWord,Callback changecallback){
		// The anonymous reply handler reads this field when the reply arrives, so a second call
		// made before the first reply replaces it, and both replies report to the newer callback.
		this.changecallback=changecallback;
		beginChangePassword(userName,oldpassWord,newpassWord);		
	}
	private void beginChangePassword(String userName, String oldpassWord, String newpassWord) {
		// 密码放在 POST 正文里，不进地址
		RequestParams params=new RequestParams();
		params.put("userName", userName);
		params.put("pwd_old", Md5Utility.getStringMD5(oldpassWord));
		params.put("pwd_new", Md5Utility.getStringMD5(newpassWord));
		CustomHttpRequest.post(context, HttpUrlConfig.CHANGEPASSWORD, params, new Callback() {
			@Override
			public void success(String success) {
				try{
				JSONObject object=new JSONObject(success);
				// Result codes are compared as strings: "100" is success, and "102" and "104" map
				// to the two failure messages. A numeric 100 in the JSON would not equal the
				// string.
				if("100".equals(object.get("result"))){
					changecallback.success("修改成功");
				}else if("102".equals(object.get("result"))){
					changecallback.fail("异常失败");
				}else if("104".equals(object.get("result"))){
					changecallback.fail("用户数据不存在");
				}
				}catch (JSONException e){
					// Malformed JSON, or a reply with no result key, which makes get throw, ends
					// in the generic failure message.
					e.printStackTrace();
					changecallback.fail("修改失败");
				}
			}
			
			@Override
			public void fail(String fail) {
				changecallback.fail(fail);
			}
		});
	}
}
