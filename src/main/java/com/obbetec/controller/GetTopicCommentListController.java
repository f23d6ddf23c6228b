/*
 * Loads one page of comments for a topic with a POST request and turns each one into an EMMessage
 * whose body matches the comment type, so the list can be shown as chat messages. The JSON reply
 * is first parsed into TopicCommentInfo objects, then a second pass builds the messages, and the
 * last comment's addDateTime is returned beside them. The callback is kept in a field, so
 * overlapping calls report to the latest one.
 */
package com.obbetec.controller;

import android.content.Context;

import com.obbetec.activity.topicscontent.entity.EMMessage;
import com.obbetec.activity.topicscontent.entity.ImageMessageBody;
import com.obbetec.activity.topicscontent.entity.TextMessageBody;
import com.obbetec.activity.topicscontent.entity.VideoMessageBody;
import com.obbetec.activity.topicscontent.entity.VoiceMessageBody;
import com.obbetec.bean.TopicCommentInfo;
import com.obbetec.http.CustomHttpRequest;
import com.obbetec.http.HttpUrlConfig;
import com.obbetec.util.Utils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	取话题评论列表
 */
public class GetTopicCommentListController {
	private Context     context;
	private TopicCommentListCallback getmsgcallback;
	private ArrayList<TopicCommentInfo> topicCommentInfos;
	public interface TopicCommentListCallback {
		public void success(ArrayList<EMMessage> commentmsgs,String endtime);
		public void fail(String error);
	}
	
	public GetTopicCommentListController(Context context) {
		this.context = context;
	}

	public void getTopicCommentList(String topicId,String endTime,TopicCommentListCallback callback) {
		this.getmsgcallback = callback;
		// Only spaces are escaped before endTime goes into the query string, so "a b" becomes
		// "a%20b"; other reserved characters pass through unchanged.
		beginGetInfo(topicId,endTime.replace(" ", "%20"));
	}

	private void beginGetInfo(String topicId,String endTime) {
		// The parameters travel in the URL even though the request is a POST, and topicId is added
		// without any encoding.
		String url = HttpUrlConfig.GETCOMMENTLIST+"topicId="+topicId+"&endTime="+endTime;
		CustomHttpRequest.post(context, url, new Callback() {

			@Override
			public void success(String result) {
					try {
						JSONObject resultObject = new JSONObject(result);
						if ("100".equals(resultObject.get("result"))) {
							topicCommentInfos = new ArrayList<TopicCommentInfo>();
							JSONArray commentarray = resultObject.getJSONArray("comments");							
							for(int i = 0;i<commentarray.length();i++){
								JSONObject commentObject = commentarray.getJSONObject(i);
								TopicCommentInfo commentInfo = new TopicCommentInfo();
								commentInfo.setAddDate(commentObject.getString("addDate"));
								commentInfo.setAddDateTime(commentObject.getString("addDateTime"));
								commentInfo.setContent(commentObject.getString("content"));
								commentInfo.setType(commentObject.getString("type"));
								if("VIDEO".equals(commentObject.getString("type"))){
									commentInfo.setThumb(commentObject.getString("thumb"));
								}else{
									commentInfo.setThumb("");
								}
								commentInfo.setTitle(commentObject.getString("title"));
								commentInfo.setUid(commentObject.getString("uid"));
								// userName is read with plain getString, so like the other fields
								// here it is required and a missing key fails the whole page; only
								// headimgurl gets a default.
								commentInfo.setUserName(commentObject.getString("userName"));						
								commentInfo.setId(commentObject.getString("id"));
								commentInfo.setTopicId(commentObject.getString("topicId"));
								try {
									commentInfo.setHeadimgurl(commentObject.getString("headimgurl"));
								} catch (Exception e) {
									commentInfo.setHeadimgurl("");
								}
								topicCommentInfos.add(commentInfo);
							}
							ArrayList<EMMessage> msgs = new ArrayList<EMMessage>();
							for (int i = 0; i < topicCommentInfos.size(); i++) {
								TopicCommentInfo msg = topicCommentInfos.get(i);
								EMMessage commentMsg = null;
								// TXT carries the text itself in content, while IMAGE, VIDEO and
								// VOICE treat content as a path appended to BASE_URL; a type
								// matching none of the four leaves commentMsg null, and that null
								// is still added to msgs.
								if("TXT".equals(msg.getType())){
									commentMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
									TextMessageBody txtBody = new TextMessageBody(msg.getContent());
									commentMsg.setFrom(msg.getUserName());
									commentMsg.setAvatar(msg.getHeadimgurl());
									commentMsg.setMsgTime(msg.getAddDate());
									commentMsg.addBody(txtBody);
								}else if("IMAGE".equals(msg.getType())){
									commentMsg = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
									commentMsg.setFrom(msg.getUserName());
									commentMsg.setAvatar(msg.getHeadimgurl());
									commentMsg.setMsgTime(msg.getAddDate());
									ImageMessageBody imgBody = new ImageMessageBody();
									imgBody.setRemoteUrl(HttpUrlConfig.BASE_URL+msg.getContent());
									commentMsg.addBody(imgBody);
								}else if("VIDEO".equals(msg.getType())){
									commentMsg = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
									commentMsg.setFrom(msg.getUserName());
									commentMsg.setAvatar(msg.getHeadimgurl());
									commentMsg.setMsgTime(msg.getAddDate());
									VideoMessageBody vidBody = new VideoMessageBody();
									// The file name is the text after the last slash, so
									// "a/b/clip.mp4" gives "clip.mp4", which is appended to the
									// directory from Utils.getFileAddress(2) to form the local
									// path.
									String filenamelist[] = msg.getContent().split("\\/");
									String filename = filenamelist[filenamelist.length - 1];
									vidBody.setLocalUrl(Utils.getFileAddress(2)+filename);
									vidBody.setRemoteUrl(HttpUrlConfig.BASE_URL+msg.getContent());
									vidBody.setThumbnailUrl(HttpUrlConfig.BASE_URL+msg.getThumb());
									commentMsg.addBody(vidBody);
								}else if("VOICE".equals(msg.getType())){
									// The same file-name rule as VIDEO, but it is joined to the
									// directory from Utils.getFileAddress(3) for the local voice
									// file.
									String filenamelist[] = msg.getContent().split("\\/");
									String filename = filenamelist[filenamelist.length - 1];
									commentMsg = EMMessage.createSendMessage(EMMessage.Type.VOICE);
									commentMsg.setFrom(msg.getUserName());
									commentMsg.setAvatar(msg.getHeadimgurl());
									commentMsg.setMsgTime(msg.getAddDate());
									VoiceMessageBody voiceBody = new VoiceMessageBody(new File(Utils.getFileAddress(3)+filename),0);
									voiceBody.setLocalUrl(Utils.getFileAddress(3)+filename);
									voiceBody.setRemoteUrl(HttpUrlConfig.BASE_URL+msg.getContent());									
									commentMsg.addBody(voiceBody);
								}
								msgs.add(commentMsg);
							}
							// endtime is the addDateTime of the last comment in reply order, or ""
							// for an empty page, and a caller can hand it back as endTime.
							String endtime = "";
							if(topicCommentInfos.size()>0){
								endtime = topicCommentInfos.get(topicCommentInfos.size()-1).getAddDateTime();
							}
							getmsgcallback.success(msgs,endtime);
						} else if ("102".equals(resultObject.get("result"))) {
							getmsgcallback.fail("异常失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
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
