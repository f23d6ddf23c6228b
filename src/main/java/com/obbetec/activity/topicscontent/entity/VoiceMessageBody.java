package com.obbetec.activity.topicscontent.entity;

import java.io.File;

/**
 * 语音：本地保存路径和服务器地址；length 为秒数
 */
public class VoiceMessageBody extends MessageBody {
	private String localUrl;
	private String remoteUrl;
	private int length;

	public VoiceMessageBody(File voiceFile, int length) {
		this.localUrl = voiceFile.getAbsolutePath();
		this.length = length;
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
