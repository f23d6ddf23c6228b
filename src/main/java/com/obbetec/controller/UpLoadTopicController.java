/*
 * Publishes a topic, uploading its image or video first when the topic is not plain text. Type 1
 * goes straight to ReUpTopic. Other types upload through UpLoadFileController with contentType
 * topic, and its success reply supplies the savePath and, when a thumbnail was sent, the thumb
 * path. ReUpTopic sends the title, content, user name and those paths as an encoded GET query,
 * then maps the server result to the stored callback. The callback and url fields are rewritten on
 * each call, so only one topic should be in flight per instance.
 */
package com.obbetec.controller;

import android.content.Context;

import com.obbetec.base.BaseApp;
import com.obbetec.http.CustomHttpRequest;
import com.obbetec.http.HttpUrlConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *上传话题
 */
public class UpLoadTopicController {
	private Context mcontext;
	private Callback mupLoadcallback;
	private UpLoadFileController fileController;
	private String url;
	public UpLoadTopicController(Context context) {
		mcontext=context;
	}
	
	
	/**
	 * Unlike comments, a media topic keeps its typed content and sends the file path alongside it
	 * in a separate file parameter.
	 */
	public void upTopic(String topictitle,String topiccontext,int type,File file,File thumbefile,Callback upLoadcallback){
		mupLoadcallback=upLoadcallback;
		if (1==type) {
			ReUpTopic(topictitle, topiccontext, type, null, null);
		}else {
			fileController=new UpLoadFileController(mcontext);
			// Upload type 1 selects contentType=topic, and type is reused as the file type code.
			fileController.upLoadFile(1, type, file, thumbefile, new Callback() {
				@Override
				public void success(String success) {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(success);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String filepath=null;
					try {
						filepath = jsonObject.getString("savePath");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (thumbefile!=null) {
						String thumbefilepath=null;
						try {
							thumbefilepath = jsonObject.getString("thumb");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ReUpTopic(topictitle, topiccontext, type, filepath, thumbefilepath);
					}else {
						ReUpTopic(topictitle, topiccontext, type, filepath, null);
					}
				}
				@Override
				public void fail(String fail) {
					mupLoadcallback.fail(fail);
				}
			});
		}
	}
	
	private void ReUpTopic(String topictitle,String topiccontext,int type,String filepath,String thumbefilepath){
		String fornturl=null;
		try {
			// Every value is URL-encoded. Type 4 falls to default and leaves fornturl null.
			switch (type) {
			case 1://正常话题
				// topictitle and topiccontext go to URLEncoder.encode directly, so they must be
				// non-null; filepath goes through String.valueOf, so a missing path is sent as
				// "null".
				fornturl = HttpUrlConfig.UPLOADTOPIC+"title="+URLEncoder.encode(topictitle,"UTF-8")+"&type=TXT&context="
						+URLEncoder.encode(topiccontext,"UTF-8")+"&userName="+URLEncoder.encode(BaseApp.getInstance().dcbd_info.getLoginName(),"UTF-8");
				break;
			case 2://图片
				fornturl = HttpUrlConfig.UPLOADTOPIC+"title="+URLEncoder.encode(topictitle,"UTF-8")+"&type=IMAGE&context="
						+URLEncoder.encode(topiccontext,"UTF-8")+"&file="+URLEncoder.encode(String.valueOf(filepath),"UTF-8")+"&userName="+URLEncoder.encode(BaseApp.getInstance().dcbd_info.getLoginName(),"UTF-8");
				break;
			case 3://视频
				fornturl = HttpUrlConfig.UPLOADTOPIC+"title="+URLEncoder.encode(topictitle,"UTF-8")+"&type=VIDEO&context="
						+URLEncoder.encode(topiccontext,"UTF-8")+"&file="+URLEncoder.encode(String.valueOf(filepath),"UTF-8")+"&userName="+URLEncoder.encode(BaseApp.getInstance().dcbd_info.getLoginName(),"UTF-8");
				break;
			default:
				break;
			}
			if (thumbefilepath!=null) {
				// A null fornturl is concatenated as the text "null", so the result starts with
				// "null".
				url = fornturl+"&thumb="+URLEncoder.encode(thumbefilepath,"UTF-8");
			}else {
				url = fornturl;
			}
			// Placed inside the try, so an encoding failure skips the request and only the failure
			// callback runs.
			CustomHttpRequest.get(mcontext, url, new Callback() {
				@Override
				public void success(String success) {
					try {
						JSONObject jsonObject = new JSONObject(success);
						// getString converts a numeric result to text, so both 100 and "100"
						// match; any other result produces no callback.
						if ("100".equals(jsonObject.getString("result"))) {
							mupLoadcallback.success("操作成功");
						}else if ("102".equals(jsonObject.getString("result"))) {
							mupLoadcallback.fail("异常失败");
						}
					} catch (JSONException e) {
						// A malformed response is reported as a failure, as the comment controller does.
						e.printStackTrace();
						mupLoadcallback.fail("异常失败");
					}
				}
				@Override
				public void fail(String fail) {
					mupLoadcallback.fail(fail);
				}
			});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			mupLoadcallback.fail("异常失败");
			return;
		}
	}
}
