/*
 * Runs a first-launch guide built on a SwitchLayout, four indicator images and a begin button that
 * leads to SplashActivity. initData clears DCBD_Info's first-use flag as soon as the guide is
 * shown, and on any later launch skips straight to SplashActivity, so the guide appears only once.
 * SwitchLayout reports page changes to MOnViewChangeListener, which repaints the indicators and
 * toggles the begin button.
 */
package com.obbetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obbetec.base.BaseActivity;
import com.obbetec.bean.DCBD_Info;
import com.obbetec.common.guidepage.SwitchLayout;
import com.obbetec.common.guidepage.SwitchLayoutOnViewChangeListener;
import com.lorvofen.R;

public class GuidePageActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_guide_index_1;
	private ImageView iv_guide_index_2;
	private ImageView iv_guide_index_3;
	private ImageView iv_guide_index_4;
	private ImageView iv_guide_begin;
	private ImageView[] iv_guide_index_s;


	int mViewCount;
	int mCurSel;
	SwitchLayout switchLayout;

	@Override
	public void setContentView(Bundle savedInstanceState) {
		mactivityview = minflater.inflate(R.layout.activity_guidepage, null);
		mactivity = this;
	}

	@Override
	public void findViews() {
		switchLayout = (SwitchLayout) findViewById(R.id.switchLayoutID);
		switchLayout.setClass(SplashActivity.class);
		mViewCount = switchLayout.getChildCount();
		mCurSel = 0;
		switchLayout.setOnViewChangeListener(new MOnViewChangeListener());

		iv_guide_begin = (ImageView) findViewById(R.id.iv_guide_begin);
		iv_guide_begin.setOnClickListener(this);

		iv_guide_index_1 = (ImageView) findViewById(R.id.iv_guide_index_1);
		iv_guide_index_2 = (ImageView) findViewById(R.id.iv_guide_index_2);
		iv_guide_index_3 = (ImageView) findViewById(R.id.iv_guide_index_3);
		iv_guide_index_4 = (ImageView) findViewById(R.id.iv_guide_index_4);
		// Array order matches page order: index i is the indicator for page i, which onViewChange
		// relies on.
		iv_guide_index_s = new ImageView[] { iv_guide_index_1, iv_guide_index_2, iv_guide_index_3, iv_guide_index_4 };
	}

	@Override
	public void addListener() {
	}

	@Override
	public void initData() {
		//如果单例中的是否第一次使用不为True，则直接进入闪屏页
		if (DCBD_Info.isIsfirstusethapp()) {
			DCBD_Info.setIsfirstusethapp(false);//修改单例中是否第一次使用APP为False,只有进入过GuidePageActivity之后再次进入不是第一次使用应用
		} else {
			Intent intent = new Intent(GuidePageActivity.this, SplashActivity.class);
			startActivity(intent);
			// finish removes the guide from the back stack, so pressing back on the splash screen
			// does not return here.
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_guide_begin:
			Intent intent = new Intent(GuidePageActivity.this, SplashActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}
	
    /**
     * Receives the index of the page now showing; only the indicator at that index gets the
     * selected drawable, and every other one gets the unselected one.
     */
    private class MOnViewChangeListener implements SwitchLayoutOnViewChangeListener { 
        @Override
        public void onViewChange(int view) { 
            for (int i = 0; i < iv_guide_index_s.length; i++) { 
                if (i == view) { 
                    iv_guide_index_s[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.image_guide_select));
                } else { 
                	iv_guide_index_s[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.image_guide_unselect));
                } 
            } 
            // The begin button shows on the last page only.
            if (view == iv_guide_index_s.length-1) {
            	// With four indicators, page index 3 shows the button and indices 0 to 2 hide it;
            	// GONE also takes it out of the layout.
            	iv_guide_begin.setVisibility(View.VISIBLE);
			} else {
				iv_guide_begin.setVisibility(View.GONE);
			}
        }
    }
}
