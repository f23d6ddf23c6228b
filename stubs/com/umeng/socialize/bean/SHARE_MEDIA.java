// Stand-in for the Umeng share SDK's SHARE_MEDIA: the share platforms callers list, with their board names.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
	QQ("QQ"), QZONE("QQ空间"), WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈");

	private final String mshowWord;

	SHARE_MEDIA(String showWord) {
		mshowWord = showWord;
	}

	public SnsPlatform toSnsPlatform() {
		return new SnsPlatform(mshowWord, this);
	}
}
