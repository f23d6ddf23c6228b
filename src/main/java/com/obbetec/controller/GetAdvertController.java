/*
 * Loads the adverts for one of two screens and delivers them as AdvertInfo objects. The where
 * argument picks the endpoint, and the JSON adverts array is mapped item by item. Each image path
 * is made absolute by prefixing BASE_URL.
 */
package com.obbetec.controller;

import android.content.Context;

import com.obbetec.bean.AdvertInfo;
import com.obbetec.http.CustomHttpRequest;
import com.obbetec.http.HttpUrlConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAdvertController{
	private Context context;
	private AdvertCallback getmsgcallback;
	private ArrayList<AdvertInfo> advertInfos;
	private String url;
	public GetAdvertController(Context context){
		this.context=context;
	}
	
	/**
	 * where 1 selects ADVERTINDEX and 2 selects ADVERTTOPIC; any other value falls back to
	 * ADVERTINDEX.
	 */
	public void getAdList(int where,AdvertCallback getmsgcallback){
		this.getmsgcallback=getmsgcallback;
		beginGetInfo(where);		
	}

	private void beginGetInfo(int where) {
		switch (where) {
		case 1:
			url=HttpUrlConfig.ADVERTINDEX;
			break;
		case 2:
			url=HttpUrlConfig.ADVERTTOPIC;
			break;
		default:
			url=HttpUrlConfig.ADVERTINDEX;
			break;
		}		
		CustomHttpRequest.get(context,url, new Callback() {
			@Override
			public void success(String success) {
				// A null reply, or the literal text "null", is skipped without calling either
				// callback method.
				if (success!=null&&!"null".equals(success)) {
					try{
						JSONObject object=new JSONObject(success);
						if ("100".equals(object.get("result"))) {
							// A new list is built for each reply, so a list already handed to a
							// caller is not changed by later replies.
							advertInfos=new ArrayList<AdvertInfo>();
							JSONArray jArray=object.getJSONArray("adverts");
							for (int j = 0; j < jArray.length(); j++) {
								JSONObject object2=jArray.getJSONObject(j);
								AdvertInfo advertInfo=new AdvertInfo();
								advertInfo.setId(object2.getInt("id"));
								advertInfo.setLink(object2.getString("link"));
								advertInfo.setName(object2.getString("name"));
								// Example: a path of upload/a.jpg becomes BASE_URL followed by
								// upload/a.jpg, so the server must send paths relative to
								// BASE_URL.
								advertInfo.setPath(HttpUrlConfig.BASE_URL+object2.getString("path"));
								advertInfos.add(advertInfo);
							}
							getmsgcallback.success(advertInfos);
						} else if("102".equals(object.get("result"))){
							getmsgcallback.fail("异常失败");
						}
					}catch (JSONException e){
						// If a single advert lacks id, link, name or path, the whole list is
						// discarded and a failure is reported.
						e.printStackTrace();
						getmsgcallback.fail("异常失败");
					}
				}
			}
			@Override
			public void fail(String fail) {
				getmsgcallback.fail(fail);
			}
		});
	}
	
	public interface AdvertCallback{
		public void success(ArrayList<AdvertInfo> advertlist);
		public void fail(String fail);
	}
}
