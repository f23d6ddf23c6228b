/*
 * Shows a fading splash screen while another thread asks CheckversionController whether an update
 * exists, then either offers the update or moves on to MainActivity. addListener records the start
 * time and builds the update dialog; initData starts the check. Both callbacks pad the wait to at
 * least three seconds from that start and then post message 1 (show dialog) or 2 (open main
 * screen) to the handler. Every way out of the dialog leads to message 2, and the OK button also
 * starts UpdateAppService.
 */
package com.obbetec.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetec.base.BaseActivity;
import com.obbetec.controller.CheckversionController;
import com.obbetec.service.UpdateAppService;
import com.lorvofen.R;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 启动时间3000毫秒
	 */
	private final static int sleepTime = 3000;
	/**
	 * 开始整个过程运行时间
	 */
	private long startTime;
	/**
	 * 结束整个过程的时间
	 */
	private long endTime;
	private LinearLayout rootLayout;
	private AlphaAnimation animation;
	private View view_checkVersion;
	private AlertDialog checkVersionDialog;

	/**
	 * Message 1 shows the update dialog, message 2 moves on to the main screen and closes the
	 * splash. Once the splash is finishing (left with back, or already moved on) both are dropped.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 1:
				if(!checkVersionDialog.isShowing()){
					checkVersionDialog.show();
					checkVersionDialog.getWindow().setContentView(view_checkVersion);
				}
				break;
			case 2:
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				finish();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void setContentView(Bundle savedInstanceState) {
		mactivityview = minflater.inflate(R.layout.activity_splash, null);
		mactivity = this;
	}

	@Override
	public void findViews() {
		rootLayout = (LinearLayout) findViewById(R.id.splash_root);
		// 设置渐变动画
		animation = new AlphaAnimation(0, 1);
		// The 2000 ms fade ends before the three-second minimum wait, so the splash is fully
		// visible before it is left.
		animation.setDuration(2000);
		rootLayout.startAnimation(animation);
	}

	@Override
	public void addListener() {
		// Reference point for the three-second minimum applied in both version-check callbacks.
		startTime=System.currentTimeMillis();  
		
		//定义检查更新提示的对话框。
		view_checkVersion=minflater.inflate(R.layout.dialog_warning, null);
		((TextView)view_checkVersion.findViewById(R.id.tv_waringmsg)).setText("发现新版本,建议立即更新使用.");
		Button btn_checkversion_cancle=(Button)view_checkVersion.findViewById(R.id.btn_cancle);
		Button btn_checkversion_ok=(Button)view_checkVersion.findViewById(R.id.btn_ok);
		// Built once and reused by message 1, whose isShowing check keeps a second message from
		// showing it twice.
		checkVersionDialog=new AlertDialog.Builder(this).create();
		checkVersionDialog.setCanceledOnTouchOutside(false);
		// 返回键关掉对话框时和取消一样进入主界面（按钮关掉时随后重复的消息 2 会被丢弃）
		checkVersionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				handler.sendEmptyMessage(2);
			}
		});
		btn_checkversion_cancle.setOnClickListener(this);
		btn_checkversion_ok.setOnClickListener(this);
	}

	@Override
	public void initData() {
		//开启子线程检查更新。
		new Thread(new Runnable() {
			@Override
			public void run() {
				mcheckUpdateApp();
			}
		}).start();
		
	}
	
	/**
	 * 检查app版本的更新。
	 */
	private void mcheckUpdateApp(){
		new CheckversionController(mactivity).beginCheckVersion(new CheckversionController.CheckversionCallback() {
			@Override
			public void success(String success) {
				try {  
	                //防止启动闪动的闪屏主页。
	                endTime=System.currentTimeMillis();  
	                // Pads the wait: a check that returns after 1200 ms sleeps 1800 ms, so the
	                // message goes out about 3000 ms after start, while a 4000 ms check gets no
	                // extra wait; an interrupt just skips the rest of the sleep.
	                if (endTime-startTime<sleepTime){  
	                    Thread.sleep(sleepTime-(endTime-startTime));  
	                }  
	            } catch (InterruptedException e) {}  
				
				handler.sendEmptyMessage(1);
			}
			
			@Override
			public void fail(String fail) {
				try {  
	                //防止启动闪动的闪屏主页。
	                endTime=System.currentTimeMillis();  
	                if (endTime-startTime<sleepTime){  
	                    Thread.sleep(sleepTime-(endTime-startTime));  
	                }  
	            } catch (InterruptedException e) {}  
				
				handler.sendEmptyMessage(2);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:
			if(checkVersionDialog.isShowing()){
				checkVersionDialog.cancel();
			}
			handler.sendEmptyMessage(2);
			break;
		case R.id.btn_ok:
			if(checkVersionDialog.isShowing()){
				checkVersionDialog.cancel();
			}
			// The update service is started before leaving, so the splash does not wait for the
			// update to finish.
			mactivity.startService(new Intent(mactivity,UpdateAppService.class));
			handler.sendEmptyMessage(2);
			break;
		}
	}
}
