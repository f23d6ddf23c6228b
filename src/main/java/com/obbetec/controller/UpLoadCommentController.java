/*
 * Posts a comment on a topic, first uploading a media file when the comment is not plain text.
 * Type 1 goes straight to ReUpComment with the text. Other types upload through
 * UpLoadFileController with contentType comment, then pass the returned savePath, plus the thumb
 * path when a thumbnail was sent, to ReUpComment. ReUpComment builds an encoded GET query and maps
 * the server's result to the stored callback. mupLoadcallback and url are instance fields
 * rewritten on each call, so only one comment should be in flight per instance.
 */
package com.obbetec.controller;

import android.content.Context;

import com.obbetec.base.BaseApp;
import com.obbetec.http.CustomHttpRequest;
import com.obbetec.http.HttpUrlConfig;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadCommentController {
	private Context mcontext;
	private Callback mupLoadcallback;
	private UpLoadFileController fileController;
	private String url;
	public UpLoadCommentController(Context context) {
		mcontext=context;
	}
	
	
	/**
	 * type uses UpLoadFileController's filetype codes: 1 text, 2 image, 3 video, 4 voice.
	 */
	public void upComment(String topicId,String commentTxtcontent,int type,File file,File thumbefile,Callback upLoadcallback){
		mupLoadcallback=upLoadcallback;
		if (1==type) {
			ReUpComment(topicId, commentTxtcontent, type, null);
		}else {
			fileController=new UpLoadFileController(mcontext);
			fileController.upLoadFile(2, type, file, thumbefile, new Callback() {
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
						// For media comments the uploaded file's server path is sent as the
						// content, so commentTxtcontent is not sent at all.
						ReUpComment(topicId, filepath, type, thumbefilepath);
					}else {
						ReUpComment(topicId, filepath, type, null);
					}
				}
				@Override
				public void fail(String fail) {
					mupLoadcallback.fail(fail);
				}
			});
		}
	}
	
	private void ReUpComment(String topicId,String commentTxtcontent,int type,String thumbefilepath){
		String fornturl=null;
		try {
			// String.valueOf turns a null argument into the text "null" before encoding. Example:
			// topicId "7" and content "hi there" give
			// topicId=7&type=TXT&content=hi+there&userName=... appended to UPLOADCOMMENT.
			String encodedTopicId = URLEncoder.encode(String.valueOf(topicId), "UTF-8");
			String encodedContent = URLEncoder.encode(String.valueOf(commentTxtcontent), "UTF-8");
			String encodedUserName = URLEncoder.encode(String.valueOf(BaseApp.getInstance().dcbd_info.getLoginName()), "UTF-8");
			switch (type) {
			case 1://TXT
				fornturl = HttpUrlConfig.UPLOADCOMMENT+"topicId="
						+encodedTopicId+"&type=TXT&content="+encodedContent+"&userName="+encodedUserName;
				break;
			case 2://IMAGE
				fornturl = HttpUrlConfig.UPLOADCOMMENT+"topicId="
						+encodedTopicId+"&type=IMAGE&content="+encodedContent+"&userName="+encodedUserName;
				break;
			case 3://视频
				fornturl = HttpUrlConfig.UPLOADCOMMENT+"topicId="
						+encodedTopicId+"&type=VIDEO&content="+encodedContent+"&userName="+encodedUserName;
				break;
			case 4://声音
				fornturl = HttpUrlConfig.UPLOADCOMMENT+"topicId="
						+encodedTopicId+"&type=VOICE&content="+encodedContent+"&userName="+encodedUserName;
				break;

			default:
				break;
			}
			// A thumb path exists only when a thumbnail was uploaded; type 1 always passes null
			// here.
			if (thumbefilepath!=null) {
				url = fornturl+"&thumb="+URLEncoder.encode(thumbefilepath, "UTF-8");
			}else {
				url = fornturl;
			}
		} catch (Exception e) {
			e.printStackTrace();
			mupLoadcallback.fail("异常失败");
			return;
		}
		CustomHttpRequest.get(mcontext, url, new Callback() {
			@Override
			public void success(String success) {
				try {
					JSONObject jsonObject = new JSONObject(success);
					if ("100".equals(jsonObject.getString("result"))) {
						mupLoadcallback.success("操作成功");
					}else if ("102".equals(jsonObject.getString("result"))) {
						mupLoadcallback.fail("异常失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mupLoadcallback.fail("异常失败");
				}
			}
			@Override
			public void fail(String fail) {
				mupLoadcallback.fail(fail);
			}
		});
	}
}
