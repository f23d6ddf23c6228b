/*
 * Fetches the user agreement text with a GET from USERARGUE and passes it to GetAgreementCallback.
 * The reply is read the same way as the about-us reply.
 */
package com.obbetec.controller;

import android.content.Context;

import com.obbetec.http.CustomHttpRequest;
import com.obbetec.http.HttpUrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAgreementController{
	private Context context;
	private GetAgreementCallback getmsgcallback;
	public GetAgreementController(Context context){
		this.context=context;
	}
	
	public void getMsg(GetAgreementCallback getmsgcallback){
		this.getmsgcallback=getmsgcallback;
		beginGetInfo();		
	}

	private void beginGetInfo() {
		CustomHttpRequest.get(context, HttpUrlConfig.USERARGUE, new Callback() {
			@Override
			public void success(String success) {
				try{
				JSONObject object=new JSONObject(success);
				if("100".equals(object.get("result"))){
					// The text comes from news.context; a missing object or key throws and is
					// reported as a failure.
					JSONObject newsobj=object.getJSONObject("news");
					String info=newsobj.getString("context");
					getmsgcallback.success(info);
				}else{
					// Any result code other than "100" is reported as a failure, so the caller
					// always gets one answer per reply.
					getmsgcallback.fail("异常失败");
				}
				}catch (JSONException e){
					e.printStackTrace();
					getmsgcallback.fail("异常失败");
				}
			}
			@Override
			public void fail(String fail) {
				getmsgcallback.fail(fail);
			}
		});
	}
	
	public interface GetAgreementCallback{
		public void success(String agreement);
		public void fail(String fail);
	}
}
