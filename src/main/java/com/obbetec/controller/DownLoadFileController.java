package com.obbetec.controller;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 功能：下载文件
 */
public class DownLoadFileController {
	private Context context;
	private DownLoadCallback upLoadcallback;
	private String url,fronturl;
	
	public DownLoadFileController(Context mcontext){
		context=mcontext;
	}
	
	/**
	 * 功能：开始下载过程
	 * @param url
	 * @param target
	 * @param upLoadcallback
	 */
	public void downLoadFile(String url,String target,DownLoadCallback upLoadcallback) {
		this.upLoadcallback=upLoadcallback;
		HttpUtils http = new HttpUtils();
		http.download(url,
		    target,
		    new RequestCallBack<File>() {
		        @Override
		        public void onSuccess(ResponseInfo<File> responseInfo) {
		    	    upLoadcallback.success(responseInfo.result.getAbsolutePath());
		        }
		        @Override
		        public void onFailure(HttpException error, String msg) {
		           upLoadcallback.fail(msg);
		        }
		});
	}
	
	public interface DownLoadCallback{
		public void success(String success);
		public void fail(String fail);
	}
}
