/*
 * Opens the link of the AdvertInfo passed in the intent in web_ad_content, with JavaScript on and
 * scroll bars hidden, and uses the ad's name as the title. Tapping the back area ends the
 * activity.
 */
package com.obbetec.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetec.base.BaseActivity;
import com.obbetec.bean.AdvertInfo;
import com.lorvofen.R;

/**
 * 重叠图片点击时进入的详细页面
 */
public class AdvertisementContentActivity extends BaseActivity implements View.OnClickListener {
	//title部分变量
	private TextView title_text;
	private RelativeLayout title_left_image;
	private WebView web_ad_content;
	private AdvertInfo adinfo;

	@Override
	public void setContentView(Bundle savedInstanceState) {
		// Inflates into the inherited mactivityview instead of calling the framework's
		// setContentView directly.
		mactivityview = minflater.inflate(R.layout.activity_aboutapp, null);
		mactivity=this;
	}

	@Override
	public void findViews() {
		//指定id
		title_text = (TextView) findViewById(R.id.title_text);
		title_left_image = (RelativeLayout) findViewById(R.id.title_left_image);
		title_left_image.setVisibility(View.VISIBLE);
		web_ad_content = (WebView) findViewById(R.id.web_ad_content);
	}

	@Override
	public void addListener() {
		title_left_image.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The intent must carry a Serializable AdvertInfo under "adinfo"; without it adinfo is
		// null and the next line throws a NullPointerException.
		adinfo=(AdvertInfo)getIntent().getSerializableExtra("adinfo");	
		//初始化字体
		title_text.setText(adinfo.getName());
		String url=adinfo.getLink();
		
		WebSettings webSettings = web_ad_content.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		//隐藏上下左右的滚动条
        web_ad_content.setVerticalScrollBarEnabled(false);
        web_ad_content.setVerticalScrollbarOverlay(false);
        web_ad_content.setHorizontalScrollBarEnabled(false);
        web_ad_content.setHorizontalScrollbarOverlay(false);
		// The link is loaded exactly as stored; no WebViewClient is set here, so navigation
		// follows the WebView's default handling.
		web_ad_content.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//回退
		case R.id.title_left_image:
			finish();
			break;
		}
	}
	
}
