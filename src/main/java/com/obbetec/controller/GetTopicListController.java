/*
 * Fetches a page of topics with a GET request, choosing between a time-based query and a
 * flip/cnum/cid query, and parses the reply into TopicInfo objects for the caller. getTopicList
 * stores the callback, escapes spaces in endTime and passes everything to beginGetInfo, which
 * builds the URL into a field and sends it. Reply handling matches the recommended-list
 * controller, except that the array is read from "topics".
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
 * 话题List推送获取
 */
public class GetTopicListController {
	private Context context;
	private TopicListCallback getmsgcallback;
	private ArrayList<TopicInfo> topicInfos;
	/**
	 * Rebuilt on every call before the request is sent, so it holds the most recent query.
	 */
	private String url;

	public interface TopicListCallback {
		public void success(ArrayList<TopicInfo> topicInfos);

		public void fail(String error);
	}

	public GetTopicListController(Context context) {
		this.context = context;
	}

	public void getTopicList(String endTime, String sequence, String flip,
			String cnum, String cid, TopicListCallback callback) {
		this.getmsgcallback = callback;
		// Only spaces are escaped, and flip, cnum and cid go into the URL untouched.
		beginGetInfo(endTime.replace(" ", "%20"), sequence, flip, cnum, cid);
	}

	// 当Sequence=new时，传endTime
	// 当Sequence=old时，如果flip、cnum、cid有空值，传endTime;否则传flip、cnum、cid；
	private void beginGetInfo(String endTime, String sequence, String flip,
			String cnum, String cid) {
		if ("new".equals(sequence)) {
			url = HttpUrlConfig.TOPICLIST + "endTime=" + endTime
					+ "&sequence=" + sequence;
		} else {
			// Only the empty string counts as empty, so a null passes this check and is
			// concatenated as the text "null"; for example, sequence "old", flip "2", cnum "10"
			// and cid "" fall back to endTime.
			if ("".equals(flip) || "".equals(cnum) || "".equals(cid)) {
				url = HttpUrlConfig.TOPICLIST + "endTime=" + endTime
						+ "&sequence=" + sequence;
			} else {
				// This branch leaves endTime out of the query entirely.
				url = HttpUrlConfig.TOPICLIST + "sequence=" + sequence
						+ "&flip=" + flip + "&cnum=" + cnum + "&cid=" + cid;
			}
		}

		CustomHttpRequest.get(context, url, new Callback() {

			@Override
			public void success(String result) {
				if (null != result && !"null".equals(result)) {
					try {
						JSONObject resultObject = new JSONObject(result);
						// Codes other than "100" and "102", including a numeric 100, call neither
						// callback.
						if ("100".equals(resultObject.get("result"))) {
							topicInfos = new ArrayList<TopicInfo>();
							JSONArray topicarrry = resultObject
									.getJSONArray("topics");
							for (int i = 0; i < topicarrry.length(); i++) {
								JSONObject topicObject = topicarrry
										.getJSONObject(i);
								TopicInfo topicInfo = new TopicInfo();
								topicInfo.setAddDate(topicObject
										.getString("addDate"));
								topicInfo.setAddDateTime(topicObject
										.getString("addDateTime"));
								topicInfo.setContext(topicObject
										.getString("context"));
								try {
									topicInfo.setFile(topicObject
											.getString("file"));
								} catch (Exception e) {
									topicInfo.setFile("");
								}
								topicInfo.setType(topicObject.getString("type"));
								// A VIDEO topic must carry thumb or the whole page fails, and
								// other types get an empty thumb.
								if ("VIDEO".equals(topicObject
										.getString("type"))) {
									topicInfo.setThumb(topicObject
											.getString("thumb"));
								} else {
									topicInfo.setThumb("");
								}
								topicInfo.setTitle(topicObject
										.getString("title"));
								topicInfo.setUid(topicObject.getString("uid"));
								try {
									topicInfo.setUserName(topicObject
											.getString("userName"));
								} catch (Exception e) {
									topicInfo.setUserName("匿名");
								}
								try {
									topicInfo.setcNum(topicObject
											.getString("cNum"));
								} catch (Exception e) {
									topicInfo.setcNum("0");
								}
								topicInfo.setId(topicObject.getString("id"));
								try {
									topicInfo.setHeadimgurl(topicObject
											.getString("headimgurl"));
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
