/*
 * Asks the server for the latest app version and compares it part by part with the installed
 * version name. If the server version is newer, its download address is written to the shared
 * static HttpUrlConfig.DOWNLOADAPKURL and success is reported. If the versions are equal or the
 * local one is ahead, fail is called with the up-to-date message.
 */
package com.obbetec.controller;

import android.content.Context;

import com.obbetec.http.CustomHttpRequest;
import com.obbetec.http.HttpUrlConfig;
import com.obbetec.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckversionController {
	private Context context;
	private CheckversionCallback checkversioncallback;
	public CheckversionController(Context context){
		this.context=context;
	}
	
	public void beginCheckVersion(CheckversionCallback checkversioncallback){
		this.checkversioncallback=checkversioncallback;
		beginCheck();
	}
	
	private void beginCheck() {
		String url=HttpUrlConfig.CHECKVERDSION;
		CustomHttpRequest.get(context, url, new Callback() {
			@Override
			public void success(String success) {
				try{
				JSONObject object=new JSONObject(success);
				if("100".equals(object.get("result"))){
					JSONObject object2=object.getJSONObject("version");
					// Both versions are split on dots. Each part must parse as an integer, or the
					// NumberFormatException ends in the generic catch below.
					String[] newvernumarry=object2.getString("vernum").split("\\.");
					String[] localvernumarry=Utils.getVersionName(context).split("\\.");
					// The server version must have exactly three parts; any other count is
					// reported as an error.
					if(newvernumarry.length==3){
						for(int i=0;i<localvernumarry.length;i++){
							// Example: local 1.2.3 against server 1.3.0 is equal at index 0 and
							// lower at index 1, so an update is reported. Local 1.4.0 against
							// 1.3.9 breaks at index 1. Identical versions run through the whole
							// loop. Both of these end in the up-to-date message.
							if(Integer.parseInt(localvernumarry[i])<Integer.parseInt(newvernumarry[i])){
								// This is static state that other code reads later. adrAndroid is
								// a path relative to BASE_URL.
								HttpUrlConfig.DOWNLOADAPKURL=HttpUrlConfig.BASE_URL+object2.getString("adrAndroid");
								checkversioncallback.success("检测到新版本");
								return;
							}
							// a higher local component means the local version is newer
							if(Integer.parseInt(localvernumarry[i])>Integer.parseInt(newvernumarry[i])){
								break;
							}
						}
						checkversioncallback.fail("当前已是最新版本");
					}else{
						checkversioncallback.fail("异常失败");
					}
				}else if("102".equals(object.get("result"))){
					checkversioncallback.fail("异常失败");
				}
				}catch (JSONException e){
					e.printStackTrace();
					checkversioncallback.fail("检测失败");
				}catch (Exception e){
					// Non-numeric version parts also land here and give the same message as a JSON
					// error.
					e.printStackTrace();
					checkversioncallback.fail("检测失败");
				}
			}
			
			@Override
			public void fail(String fail) {
				checkversioncallback.fail(fail);
			}
		});
	}

	public interface CheckversionCallback {
		public void success(String success);

		public void fail(String fail);
	}
}
