/*
 * Updates a user's sex through the same endpoint that the full-name change uses. It sends a sex
 * parameter in place of fullName and reports the outcome through a Callback.
 */
package com.obbetec.controller;

import android.content.Context;
import android.net.Uri;

import com.obbetec.http.CustomHttpRequest;
import com.obbetec.http.HttpUrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUserSexController {
	private Context context;
	private Callback changecallback;
	public ChangeUserSexController(Context context){
		this.context=context;
	}
	
	public void changeSex(String userName,String sex,Callback changecallback){
		this.changecallback=changecallback;
		beginChangeSex(userName,sex);	
	}

	private void beginChangeSex(String userName, String sex) {
		// Only the parameter name differs from the full-name request. Both requests share the
		// ChangeUsernameOrSex base URL, which is joined directly to the query.
		String url=HttpUrlConfig.ChangeUsernameOrSex+"userName="+Uri.encode(userName)+"&sex="+sex;
		CustomHttpRequest.post(context, url, new Callback() {
			@Override
			public void success(String success) {
				try{
				JSONObject object=new JSONObject(success);
				// The mapping matches the name change: "100" is success, "102" and "104" are
				// failures, and a parse error gives the generic failure.
				if("100".equals(object.get("result"))){
					changecallback.success("修改成功");
				}else if("102".equals(object.get("result"))){
					changecallback.fail("异常失败");
				}else if("104".equals(object.get("result"))){
					changecallback.fail("用户数据不存在");
				}
				}catch (JSONException e){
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
