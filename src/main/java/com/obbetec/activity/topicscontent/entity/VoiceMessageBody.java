/*
 * Voice body for a comment. The constructor records the given file's absolute path as the local
 * address, and the server address is set afterwards through its setter.
 */
package com.obbetec.activity.topicscontent.entity;

import java.io.File;

/**
 * 语音：本地保存路径和服务器地址
 */
public class VoiceMessageBody extends MessageBody {
	private String localUrl;
	private String remoteUrl;

	public VoiceMessageBody(File voiceFile, int length) {
		this.localUrl = voiceFile.getAbsolutePath();
	}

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
}
