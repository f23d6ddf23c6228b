/*
 * Uploads a file, with an optional thumbnail, as a multipart POST. On success it hands the
 * server's full JSON reply to the caller so the caller can read paths from it. The URL is built
 * from two codes and stored in fields before the request. The callback field is replaced on each
 * call and read when the reply arrives.
 */
package com.obbetec.controller;

import android.content.Context;

import com.obbetec.http.CustomHttpRequest;
import com.obbetec.http.HttpUrlConfig;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadFileController {
	private Context context;
	private String url;
	private String fronturl;
	private Callback upLoadcallback;
	public UpLoadFileController(Context context) {
		this.context=context;
	}
	
	
	/**
	 * 
	 * @param uptype 上传文件类型1：topic2:comment3:traffic
	 * @param filetype 上传类型1：txt2:image3:video4:voice
	 * @param file 上传文件
	 * @param thumbefile 缩略图
	 * @param upLoadcallback 回调
	 */
	public void upLoadFile(int uptype,int filetype,File file,File thumbefile,Callback upLoadcallback){
		this.upLoadcallback=upLoadcallback;
		switch (uptype) {
		case 1:
			fronturl = HttpUrlConfig.BASE_URL+"/uploadFile.do?contentType=topic";
			break;
		case 2:
			fronturl = HttpUrlConfig.BASE_URL+"/uploadFile.do?contentType=comment";
			break;
		case 3:
			fronturl = HttpUrlConfig.BASE_URL+"/uploadFile.do?contentType=traffic";
			break;
		default:
			break;
		}
		// Example: uptype 2 with filetype 2 gives
		// BASE_URL/uploadFile.do?contentType=comment&property=image. An unknown uptype leaves
		// fronturl as the previous call set it, or null, and an unknown filetype leaves url
		// unchanged.
		switch (filetype) {
		case 1:
			url = fronturl+"&property=txt";
			break;
		case 2:
			url = fronturl+"&property=image";
			break;
		case 3:
			url = fronturl+"&property=video";
			break;
		case 4:
			url = fronturl+"&property=voice";
			break;
		default:
			break;
		}
		RequestParams params = new RequestParams();
		try {
			params.put("profile", file);
			if (thumbefile!=null) {
				params.put("thumb", thumbefile);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			upLoadcallback.fail("上传失败");
			return;
		}
		CustomHttpRequest.post(context, url, params, new Callback() {
			@Override
			public void success(String success) {
				try {
					JSONObject jsonObject=new JSONObject(success);
					if ("100".equals(jsonObject.getString("result"))) {
						// Passes the raw reply rather than a message, because both the comment and
						// topic controllers read savePath and thumb from it.
						upLoadcallback.success(success);
					}else if ("102".equals(jsonObject.getString("result"))) {
						upLoadcallback.fail("上传失败");
					}
				} catch (JSONException e) {
					// Any result other than 100 or 102 yields no callback; malformed JSON fails.
					e.printStackTrace();
					upLoadcallback.fail("上传失败");
				}
			}
			@Override
			public void fail(String fail) {
				upLoadcallback.fail(fail);
			}
		});
	}
}
