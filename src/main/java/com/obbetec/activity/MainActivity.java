/*
 * Hosts the three bottom tabs and switches between their pages. Tab changes from the RadioGroup
 * arrive in onCheckedChanged, which builds each page the first time its tab is chosen and
 * afterwards only hides and shows it. The RadioGroup and a prebuilt login prompt dialog are held
 * in static fields so other screens can reach them. Both are reassigned each time this activity
 * sets itself up.
 */
package com.obbetec.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbetec.activity.mainfragment.FragmentMap;
import com.obbetec.activity.mainfragment.FragmentMe;
import com.obbetec.activity.mainfragment.FragmentTopics;
import com.obbetec.base.BaseActivity;
import com.lorvofen.R;

/**
 * 主界面：底部路况、话题、我的三个标签。
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	/** 地图页搜索时隐藏底部标签 */
	public static RadioGroup radioGroup;
	/** 未登录时的登录提示框 */
	public static Dialog checkloginDialog;
	/**
	 * Each page stays null until its tab is first selected, and once added it is kept for the life
	 * of the activity.
	 */
	private Fragment mfragmentmap, mfragmenttopics, mfragmentme;

	@Override
	public void setContentView(Bundle savedInstanceState) {
		mactivityview = minflater.inflate(R.layout.activity_main, null);
		mactivity = this;
	}

	@Override
	public void findViews() {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
	}

	@Override
	public void addListener() {
		// Must be registered before initData calls check(), since that call is what fires
		// onCheckedChanged and creates the map page.
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void initData() {
		// 登录提示框，内容在创建时设好，调用者直接 show()
		View view_checklogin = minflater.inflate(R.layout.dialog_warning, null);
		((TextView) view_checklogin.findViewById(R.id.tv_waringmsg)).setText("请先登录");
		checkloginDialog = new Dialog(this);
		// The dialog shows only the inflated warning layout with no title bar. Because outside
		// touches do not cancel it, it closes only through its two buttons.
		checkloginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		checkloginDialog.setContentView(view_checklogin);
		checkloginDialog.setCanceledOnTouchOutside(false);
		view_checklogin.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkloginDialog.cancel();
			}
		});
		view_checklogin.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before LoginActivity opens, so it is not still showing
				// when the user comes back here.
				checkloginDialog.cancel();
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
			}
		});
		// 默认显示路况
		radioGroup.check(R.id.radio_map);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 已加过的页面只显示/隐藏，保留各自状态
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Hiding every existing page first leaves at most one page visible after commit, whichever
		// tab was shown before.
		if (mfragmentmap != null)
			ft.hide(mfragmentmap);
		if (mfragmenttopics != null)
			ft.hide(mfragmenttopics);
		if (mfragmentme != null)
			ft.hide(mfragmentme);
		switch (checkedId) {
		case R.id.radio_map:
			// On the first selection the page is added to the container once. Later selections
			// skip the add, so the same instance and its state are reused.
			if (mfragmentmap == null) {
				mfragmentmap = new FragmentMap();
				ft.add(R.id.fragment_container, mfragmentmap);
			}
			ft.show(mfragmentmap);
			break;
		case R.id.radio_topics:
			if (mfragmenttopics == null) {
				mfragmenttopics = new FragmentTopics();
				ft.add(R.id.fragment_container, mfragmenttopics);
			}
			ft.show(mfragmenttopics);
			break;
		case R.id.radio_me:
			if (mfragmentme == null) {
				mfragmentme = new FragmentMe();
				ft.add(R.id.fragment_container, mfragmentme);
			}
			ft.show(mfragmentme);
			break;
		}
		// All hides, the possible add and the show are applied together in this single
		// transaction.
		ft.commit();
	}
}
