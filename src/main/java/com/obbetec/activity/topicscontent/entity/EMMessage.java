/*
 * Holds one comment message. createSendMessage fixes its type at creation and there is no setter
 * for it. The sender fields are set afterwards, and addBody attaches a single body.
 */
package com.obbetec.activity.topicscontent.entity;

/**
 * 一条话题评论：发送者、时间和一个内容体（文字、图片、视频或语音）
 */
public class EMMessage {
	public enum Type {
		TXT, IMAGE, VIDEO, VOICE
	}

	private Type type;
	private String from;
	private String avatar;
	private String msgTime;
	private MessageBody body;

	private EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	public Type getType() {
		return type;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public MessageBody getBody() {
		return body;
	}

	/**
	 * Stores the given body and replaces any earlier one; its class is not checked against the
	 * type.
	 */
	public void addBody(MessageBody body) {
		this.body = body;
	}
}
