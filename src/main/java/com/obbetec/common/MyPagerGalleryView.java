/*
 * Auto-advancing image pager. start builds one ImageView per image, a matching row of dots and a
 * new adapter, then schedules mSwitchRunnable, which moves one page forward and posts itself
 * again. Every page change, from the timer or a swipe, reaches showDot through onPageSelected.
 * Images given as URLs are fetched on background threads and set through mHandler. Clicks report
 * the current page index to the listener.
 */
package com.obbetec.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 自动轮播的广告图，带圆点指示
 */
public class MyPagerGalleryView extends ViewPager {
	private Handler mHandler = new Handler();
	private ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();
	private int mSwitchMillis;
	private LinearLayout mDots;
	private int mFocusedDot, mNormalDot;
	private TextView mText;
	private MyOnItemClickListener mItemClickListener;

	// 定时切到下一张
	private Runnable mSwitchRunnable = new Runnable() {
		@Override
		public void run() {
			// Wraps to the first page after the last: with 3 images at index 2, (2 + 1) % 3 = 0.
			// start posts this only when there are at least two images, so the size is never zero
			// here.
			setCurrentItem((getCurrentItem() + 1) % mImageViews.size());
			mHandler.postDelayed(this, mSwitchMillis);
		}
	};

	// 点击图片
	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mItemClickListener != null && mImageViews.size() > 0)
				mItemClickListener.onItemClick(getCurrentItem());
		}
	};

	public MyPagerGalleryView(Context context) {
		this(context, null);
	}

	public MyPagerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(mClickListener);
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/**
	 * 开始轮播；imageIds为null时从imageUrls加载图片。再次调用会替换图片并重新计时
	 */
	public void start(Context context, ArrayList<String> imageUrls,
			int[] imageIds, int switchMillis, LinearLayout dots,
			int focusedDot, int normalDot, TextView text) {
		// Cancels the pending switch from an earlier start so that two timers never run at once.
		mHandler.removeCallbacks(mSwitchRunnable);
		mSwitchMillis = switchMillis;
		mDots = dots;
		mFocusedDot = focusedDot;
		mNormalDot = normalDot;
		mText = text;
		mImageViews = new ArrayList<ImageView>();
		// imageUrls is read only when imageIds is null, so at least one of the two must be
		// non-null.
		int count = imageIds != null ? imageIds.length : imageUrls.size();
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setOnClickListener(mClickListener);
			if (imageIds != null)
				imageView.setImageResource(imageIds[i]);
			else
				loadImage(imageView, imageUrls.get(i));
			mImageViews.add(imageView);
		}
		mDots.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			mDots.addView(dot, params);
		}
		// Setting a new adapter makes the pager rebuild its pages from the new mImageViews.
		setAdapter(new GalleryAdapter());
		// Marks the dot for the first page shown, since no page-selected event fires for it.
		showDot(getCurrentItem());
		if (count > 1)
			mHandler.postDelayed(mSwitchRunnable, mSwitchMillis);
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		mItemClickListener = listener;
	}

	private void showDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			((ImageView) mDots.getChildAt(i))
					.setImageResource(i == position ? mFocusedDot : mNormalDot);
		}
		if (mText != null && mImageViews.size() > 0)
			mText.setText((position + 1) + "/" + mImageViews.size());
	}

	// 后台线程下载图片，主线程显示
	private void loadImage(final ImageView imageView, final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url)
							.openConnection();
					final Bitmap bitmap = BitmapFactory.decodeStream(conn
							.getInputStream());
					// The bitmap is decoded in full before the connection is dropped. A null
					// result from a bad image is still posted and leaves the view empty.
					conn.disconnect();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private class GalleryAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Pages are the prebuilt views in mImageViews, so each view serves as its own page key,
		 * which is what isViewFromObject compares.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mImageViews.get(position));
			return mImageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface MyOnItemClickListener {
		void onItemClick(int curIndex);
	}
}
