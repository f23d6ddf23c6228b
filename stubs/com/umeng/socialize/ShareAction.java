// Stand-in for the Umeng share SDK's ShareAction: a dialog lists the platforms; share() hands text and link to Android's ACTION_SEND.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

	private Activity mactivity;
	private SHARE_MEDIA[] mdisplayList;
	private ShareBoardlistener mboardListener;
	private SHARE_MEDIA mplatform;
	private String mtext = "";
	private String mtargetUrl = "";
	private String mtitle = "";

	public ShareAction(Activity activity) {
		mactivity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		mdisplayList = list;
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		mboardListener = listener;
		return this;
	}

	// 分享面板：列出平台，选中后交给面板监听
	public void open() {
		String[] names = new String[mdisplayList.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = mdisplayList[i].toSnsPlatform().mShowWord;
		}
		new AlertDialog.Builder(mactivity).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mboardListener.onclick(mdisplayList[which].toSnsPlatform(), mdisplayList[which]);
			}
		}).show();
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		mplatform = platform;
		return this;
	}

	public ShareAction withText(String text) {
		mtext = text;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		mtargetUrl = url;
		return this;
	}

	public ShareAction withTitle(String title) {
		mtitle = title;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		return this;
	}

	/**
	 * This stub hands text plus link to Android's share chooser; the picked platform only names
	 * the chooser title, and withMedia's image is dropped, unlike Umeng, which posts to that
	 * platform.
	 */
	public void share() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, mtext + " " + mtargetUrl);
		send.putExtra(Intent.EXTRA_SUBJECT, mtitle);
		mactivity.startActivity(Intent.createChooser(send, "分享到" + mplatform.toSnsPlatform().mShowWord));
	}
}
