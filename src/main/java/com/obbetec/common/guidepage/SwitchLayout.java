/*
 * Horizontal pager. Each child is sized to the whole layout and placed at its index times the
 * width, and paging scrolls the layout to mCurScreen times the width. Touches are claimed once
 * they pass the touch slop. On release, distance or speed picks the page, and snapToScreen jumps
 * there without animation. Swiping past the last page starts the activity set by setClass.
 */
package com.obbetec.common.guidepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 引导页的左右滑动布局，每个子View占满一屏
 */
public class SwitchLayout extends ViewGroup {
	private static final float FLING_VELOCITY = 0.6f; // 快速滑动的速度，像素/毫秒
	private int mCurScreen;
	private float mDownX, mLastX;
	private long mDownTime;
	private int mTouchSlop;
	private Class<?> mClass;
	private SwitchLayoutOnViewChangeListener mOnViewChangeListener;

	public SwitchLayout(Context context) {
		this(context, null);
	}

	public SwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 滑过最后一页后进入的页面
	 */
	public void setClass(Class<?> cls) {
		mClass = cls;
	}

	public void setOnViewChangeListener(SwitchLayoutOnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Re-applies the current page after layout; for example, width 1080 on page 2 gives a
		// scroll x of 2160.
		scrollTo(mCurScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Down position and time are recorded here as well, because once this layout
			// intercepts, onTouchEvent receives the moves and the up but not the down.
			mDownX = mLastX = ev.getX();
			mDownTime = ev.getEventTime();
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向移动超过阈值时由本布局处理
			return Math.abs(ev.getX() - mDownX) > mTouchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownTime = ev.getEventTime();
			break;
		case MotionEvent.ACTION_MOVE:
			// Content follows the finger: moving right by 20 px scrolls left by 20.
			scrollBy((int) (mLastX - x), 0);
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dx = x - mDownX;
			// Speed is in pixels per millisecond, and the divisor is at least 1. Example: 300 px
			// left in 200 ms gives -1.5, past the 0.6 limit, so the gesture counts as a fling.
			float velocity = dx / Math.max(1, ev.getEventTime() - mDownTime);
			boolean fling = Math.abs(dx) > mTouchSlop
					&& Math.abs(velocity) > FLING_VELOCITY;
			// Distance alone also decides: on a 1080 px wide layout, a drag of more than 360 px
			// turns the page even when it is slow.
			if (dx < -getWidth() / 3 || (fling && dx < 0)) {
				// 向左滑：下一页，最后一页时离开引导页
				if (mCurScreen == getChildCount() - 1) {
					snapToScreen(mCurScreen);
					leave();
				} else
					snapToScreen(mCurScreen + 1);
			} else if ((dx > getWidth() / 3 || (fling && dx > 0)) && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else
				snapToScreen(mCurScreen);
			break;
		}
		return true;
	}

	private void snapToScreen(int whichScreen) {
		boolean changed = whichScreen != mCurScreen;
		mCurScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
		if (changed && mOnViewChangeListener != null)
			mOnViewChangeListener.onViewChange(whichScreen);
	}

	private void leave() {
		if (mClass == null)
			return;
		// Requires the layout's context to be an Activity.
		Activity activity = (Activity) getContext();
		activity.startActivity(new Intent(activity, mClass));
		activity.finish();
	}
}
