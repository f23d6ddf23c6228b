/*
 * Shows the user agreement: initData sets the title and asks GetAgreementController for HTML. On
 * success, showWebView makes every img span the full width, serializes the document and loads it
 * into wb_agreement with in-page link clicks blocked. On failure the server message only appears
 * as a toast. findViews must fill the view fields before addListener and initData touch them, and
 * the back area ends the activity.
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
import com.obbetec.controller.GetAgreementController;
import com.lorvofen.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 用户协议
 */
public class AgreementActivity extends BaseActivity implements View.OnClickListener {
	//title部分变量
	private TextView title_text;
	private RelativeLayout title_left_image;
	private WebView wb_agreement;

	@Override
	public void setContentView(Bundle savedInstanceState) {
		// Inflates into the inherited mactivityview rather than calling the framework's
		// setContentView.
		mactivityview = minflater.inflate(R.layout.activity_agreement, null);
		mactivity=this;
	}

	@Override
	public void findViews() {
		//指定id
		title_text = (TextView) findViewById(R.id.title_text);
		title_left_image = (RelativeLayout) findViewById(R.id.title_left_image);
		title_left_image.setVisibility(View.VISIBLE);
		wb_agreement = (WebView) findViewById(R.id.wb_agreement);
	}

	@Override
	public void addListener() {
		title_left_image.setOnClickListener(this);
	}

	@Override
	public void initData() {
		//初始化字体
		title_text.setText("用户协议");
		//获取网络数据
		new GetAgreementController(this).getMsg(new GetAgreementController.GetAgreementCallback() {
			
			@Override
			public void success(String agreement) {
				showWebView(wb_agreement, agreement);
			}

			@Override
			public void fail(String fail) {
				//如果出现异常，则提示error信息
				CustomToast.showToast(AgreementActivity.this, fail);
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
		// The parsed document already has html, head and body added around any fragment, so the
		// string loaded below is a full page.
		Elements ele_Img = doc_Dis.getElementsByTag("img");// 找到所有image
		// 循环更改每个image，添加width　height属性
		if (ele_Img.size() != 0) {
			for (Element e_Img : ele_Img) {
				// Any width or height the server sent is overwritten, e.g. <img src="x.png"
				// height="300"> becomes <img src="x.png" height="auto" width="100%">.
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
		// shouldOverrideUrlLoading returns true, so the WebView stays on the agreement and links
		// inside it do nothing.
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 拦截页面内的链接跳转
                return true;
			}
		});
	}

}
