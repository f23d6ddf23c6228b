/*
 * Plain holder for one comment on a topic, filled field by field through setters. Every field, ids
 * and dates included, is a string, so no parsing or checking happens here. Fields that are never
 * set stay null. Unlike TopicInfo it does not implement Serializable.
 */
package com.obbetec.bean;

/**
 * 话题评论信息
 */
public class TopicCommentInfo {
	private String id;
	private String topicId;
	private String title;
	private String content;
	private String type;
	private String thumb;
	private String uid;
	private String userName;
	private String addDate;
	/**
	 * The date and date-time strings are stored separately; this class never derives one from the
	 * other.
	 */
	private String addDateTime;
	private String headimgurl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAddDate() {
		return addDate;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public String getAddDateTime() {
		return addDateTime;
	}

	public void setAddDateTime(String addDateTime) {
		this.addDateTime = addDateTime;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
}
