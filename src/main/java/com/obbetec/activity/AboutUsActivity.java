/*
 * Shows the about-us page: initData sets the title and asks GetAboutUsController for HTML. The
 * success callback hands that HTML to showWebView, which widens every image with Jsoup and loads
 * the result into wb_aboutus; a failure only shows the message as a toast. findViews must fill the
 * view fields before addListener and initData use them, and tapping the back area ends the
 * activity.
 */
package com.obbetec.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetec.base.BaseActivity;
import com.obbetec.common.CustomToast;
import com.obbetec.controller.GetAboutUsController;
import com.lorvofen.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	//title部分变量
	private TextView title_text;
	private RelativeLayout title_left_image;
	private WebView wb_aboutus;

	@Override
	public void setContentView(Bundle savedInstanceState) {
		// Inflates into the inherited mactivityview instead of calling the framework's
		// setContentView directly.
		mactivityview = minflater.inflate(R.layout.activity_aboutus, null);
		mactivity=this;
	}

	@Override
	public void findViews() {
		//指定id
		title_text = (TextView) findViewById(R.id.title_text);
		title_left_image = (RelativeLayout) findViewById(R.id.title_left_image);
		title_left_image.setVisibility(View.VISIBLE);
		wb_aboutus = (WebView) findViewById(R.id.wb_aboutus);
	}

	@Override
	public void addListener() {
		title_left_image.setOnClickListener(this);
	}

	@Override
	public void initData() {
		//初始化字体
		title_text.setText("关于我们");
		//获取网络数据
		new GetAboutUsController(this).getMsg(new GetAboutUsController.AboutUsCallback() {
			
			@Override
			public void success(String aboutus) {
				showWebView(wb_aboutus, aboutus);
			}

			@Override
			public void fail(String fail) {
				//如果出现异常，则提示error信息
				CustomToast.showToast(AboutUsActivity.this, fail);
			}
		});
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
	
	/**
	 * 为网页中的图片添加 width : 100 %;的属性并显示到WebView中
	 * @param wv 用于显示的WebView
	 * @param htmlContent 需要调整的HTML的内容 不可空
	 */
	private void showWebView(WebView wv, String htmlContent) {
		//对html进行中修改
		Document doc_Dis = Jsoup.parse(htmlContent);
		// Jsoup.parse has already wrapped the input in html, head and body, so doc_Dis.toString()
		// yields a whole document even when the server sends only a fragment.
		Elements ele_Img = doc_Dis.getElementsByTag("img");// 找到所有image
		// 循环更改每个image，添加width　height属性
		if (ele_Img.size() != 0) {
			for (Element e_Img : ele_Img) {
				// Both attributes are set on every tag and overwrite existing values, e.g. <img
				// src="a.png" width="40"> becomes <img src="a.png" width="100%" height="auto">.
				e_Img.attr("width", "100%");e_Img.attr("height", "auto");
			}
		}
		//重新调整后的html
		String newHtmlContent = doc_Dis.toString();
		// 加载页面显示新调整后的html
		wv.loadDataWithBaseURL(null, newHtmlContent, "text/html", "utf-8", null);
		wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		WebSettings webSettings = wv.getSettings();
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webSettings.setJavaScriptEnabled(true);
		wv.requestFocus();
		// Returning true keeps the WebView where it is, so links tapped inside the content are
		// neither followed here nor passed to another app.
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 拦截页面内的链接跳转
                return true;
			}
		});
	}

}
