/*
 * Fetches the recommended topic list with a GET request and turns the JSON reply into TopicInfo
 * objects for the caller. getRecommendTopicList stores the callback in a field and starts the
 * request, and the anonymous Callback parses the reply and reports through that stored field. A
 * later call replaces the stored callback, so a reply still pending reports to the newest caller.
 */
package com.obbetec.controller;

import android.content.Context;

import com.obbetec.bean.TopicInfo;
import com.obbetec.http.CustomHttpRequest;
import com.obbetec.http.HttpUrlConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	首页话题List推送获取
 */
public class GetRecommendTopicListController {
	private Context     context;
	private RecommendTopicListCallback getmsgcallback;
	/**
	 * Rebuilt on every successful reply and handed to the callback as is.
	 */
	private ArrayList<TopicInfo> topicInfos;
	public interface RecommendTopicListCallback {
		public void success(ArrayList<TopicInfo> topicInfos);
		public void fail(String error);
	}
	
	public GetRecommendTopicListController(Context context) {
		this.context = context;
	}

	public void getRecommendTopicList(RecommendTopicListCallback callback) {
		this.getmsgcallback = callback;
		beginGetInfo();
	}

	private void beginGetInfo() {
		String url = HttpUrlConfig.RECOMMENTTOPICLIST;

		CustomHttpRequest.get(context, url, new Callback() {

			@Override
			public void success(String result) {
				// A null body and the literal text "null" both count as failure before any
				// parsing.
				if (null != result && !"null".equals(result)) {
					try {
						JSONObject resultObject = new JSONObject(result);
						// The code must be the JSON string "100", because a numeric 100 would not
						// equal it; codes other than 100 and 102 call neither callback.
						if ("100".equals(resultObject.get("result"))) {
							topicInfos = new ArrayList<TopicInfo>();
							JSONArray topicarrry = resultObject.getJSONArray("tops");							
							for(int i = 0;i<topicarrry.length();i++){
								JSONObject topicObject = topicarrry.getJSONObject(i);
								TopicInfo topicInfo = new TopicInfo();
								// getString throws JSONException for a missing key, so a topic
								// without addDate, addDateTime, context, type, title, uid or id
								// fails the whole list; only fields wrapped in their own try get a
								// default.
								topicInfo.setAddDate(topicObject.getString("addDate"));
								topicInfo.setAddDateTime(topicObject.getString("addDateTime"));
								topicInfo.setContext(topicObject.getString("context"));
								try {
									topicInfo.setFile(topicObject.getString("file"));
								} catch (Exception e) {
									topicInfo.setFile("");
								}
								topicInfo.setType(topicObject.getString("type"));
								// thumb is read only for VIDEO topics, so other types need not
								// carry it, but a VIDEO topic without it fails the list.
								if("VIDEO".equals(topicObject.getString("type"))){
									topicInfo.setThumb(topicObject.getString("thumb"));
								}else{
									topicInfo.setThumb("");
								}
								topicInfo.setTitle(topicObject.getString("title"));
								topicInfo.setUid(topicObject.getString("uid"));
								try {
									topicInfo.setUserName(topicObject.getString("userName"));
								} catch (Exception e) {
									topicInfo.setUserName("匿名");
								}
								try {
									topicInfo.setcNum(topicObject.getString("cNum"));
								} catch (Exception e) {
									topicInfo.setcNum("0");
								}
								topicInfo.setId(topicObject.getString("id"));
								try {
									topicInfo.setHeadimgurl(topicObject.getString("headimgurl"));
								} catch (Exception e) {
									topicInfo.setHeadimgurl("");
								}
								topicInfos.add(topicInfo);
							}
							getmsgcallback.success(topicInfos);
						} else if ("102".equals(resultObject.get("result"))) {
							getmsgcallback.fail("异常失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						getmsgcallback.fail("异常失败");
					}
				} else {
					getmsgcallback.fail("异常失败");
				}

			}

			@Override
			public void fail(String error) {

				getmsgcallback.fail(error);
			}
		});
	}

}
