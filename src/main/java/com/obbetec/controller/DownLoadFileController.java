/*
 * Downloads a URL into a target file path, using a new HttpUtils instance for each call. It
 * reports either the saved file's absolute path or the library's failure message through
 * DownLoadCallback.
 */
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
	private DownLoadCallback downLoadcallback;
	private String url,fronturl;
	
	public DownLoadFileController(Context mcontext){
		context=mcontext;
	}
	
	/**
	 * 功能：开始下载过程
	 * @param url
	 * @param target
	 * @param downLoadcallback
	 */
	public void downLoadFile(String url,String target,DownLoadCallback downLoadcallback) {
		this.downLoadcallback=downLoadcallback;
		HttpUtils http = new HttpUtils();
		// The anonymous handler captures the downLoadcallback parameter, so each download reports
		// to the callback passed with that call, even if a later call runs meanwhile.
		http.download(url,
		    target,
		    new RequestCallBack<File>() {
		        @Override
		        public void onSuccess(ResponseInfo<File> responseInfo) {
		    	    // result is the File written at target, so the caller receives that file's
		    	    // absolute path.
		    	    downLoadcallback.success(responseInfo.result.getAbsolutePath());
		        }
		        @Override
		        public void onFailure(HttpException error, String msg) {
		           downLoadcallback.fail(msg);
		        }
		});
	}
	
	public interface DownLoadCallback{
		public void success(String success);
		public void fail(String fail);
	}
}
