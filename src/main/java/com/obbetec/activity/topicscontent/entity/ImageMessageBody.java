/*
 * Image body for a comment that carries only the image's server address, set after construction.
 */
package com.obbetec.activity.topicscontent.entity;

public class ImageMessageBody extends MessageBody {
	private String remoteUrl;

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}
}
