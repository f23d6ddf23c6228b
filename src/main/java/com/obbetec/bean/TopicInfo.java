/*
 * Holds one topic with every field kept as a string, including the comment count cNum. It
 * implements Serializable so a whole topic can go into a Bundle or Intent extra, and fields that
 * are never set stay null.
 */
package com.obbetec.bean;

import java.io.Serializable;

/**
 * 话题信息
 */
public class TopicInfo implements Serializable {
	/**
	 * A fixed version id keeps serialized topics readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String context;
	private String type;
	private String file;
	private String thumb;
	private String uid;
	private String userName;
	private String cNum;
	/**
	 * addDate is the value the topic list shows; addDateTime is kept alongside it.
	 */
	private String addDate;
	private String addDateTime;
	private String headimgurl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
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

	/**
	 * The accessor names follow the field cNum literally, giving getcNum and setcNum.
	 * FragmentTopicsListAdapter passes this string straight to a TextView.
	 */
	public String getcNum() {
		return cNum;
	}

	public void setcNum(String cNum) {
		this.cNum = cNum;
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
