/*
 * Video body for a comment with three addresses. All three are filled in through setters after the
 * no-argument constructor, so any of them may still be null when the body is read.
 */
package com.obbetec.activity.topicscontent.entity;

/**
 * 视频：本地保存路径、服务器地址和缩略图地址
 */
public class VideoMessageBody extends MessageBody {
	private String localUrl;
	private String remoteUrl;
	private String thumbnailUrl;

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
}
