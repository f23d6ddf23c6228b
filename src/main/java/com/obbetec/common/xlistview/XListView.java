/*
 * ListView with a pull-to-refresh header and a load-more footer. At the top, drags grow the header
 * by a damped amount; at the bottom they add up upward pull for the footer. On release the view
 * calls onRefresh or onLoadMore. Both loading flags stay set until the caller ends the load with
 * stopRefresh or stopLoadMore, and further pulls of that kind are ignored until then.
 */
package com.obbetec.common.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvofen.R;

/**
 * 下拉刷新、上拉加载更多的ListView。自带一个头部（刷新头）和一个尾部（加载更多）
 */
public class XListView extends ListView {
	private static final float OFFSET_RADIO = 1.8f; // 拉动距离与头部高度的比例
	private View mHeaderView, mHeaderContent, mHeaderProgress;
	private TextView mHeaderHint;
	private View mFooterView, mFooterContent, mFooterProgress;
	private TextView mFooterHint;
	private int mHeaderHeight; // 刷新头的完整高度
	private int mLoadMoreDelta; // 上拉超过此距离松开即加载
	private float mLastY = -1;
	private float mFooterPull;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private boolean mFooterAdded;
	private IXListViewListener mListViewListener;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes scale with screen density: at density 2 the full header is 120 px and the load
		// trigger is 100 px.
		mHeaderHeight = (int) (60 * density);
		mLoadMoreDelta = (int) (50 * density);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView
				.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgress = mHeaderView
				.findViewById(R.id.xlistview_header_progressbar);
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView
				.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView
				.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部在数据之后，只加一次
		if (!mFooterAdded) {
			// Added before super.setAdapter so the list wraps the adapter together with the
			// footer. The flag stops a later setAdapter from adding it a second time.
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Disabling collapses the header unless a refresh is showing; in that case stopRefresh
		// collapses it later.
		if (!enable && !mPullRefreshing)
			setHeaderHeight(0);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(mPullLoading);
		} else {
			mPullLoading = false;
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 显示刷新状态并刷新
	 */
	public void startLoadRefresh() {
		mPullRefreshing = true;
		setHeaderState(2);
		setHeaderHeight(mHeaderHeight);
		setSelection(0);
		if (mListViewListener != null)
			mListViewListener.onRefresh();
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderState(0);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		setFooterState(false);
	}

	private void startLoadMore() {
		// This guard stops a footer click and a pull release from starting two loads at the same
		// time.
		if (!mEnablePullLoad || mPullLoading)
			return;
		mPullLoading = true;
		setFooterState(true);
		if (mListViewListener != null)
			mListViewListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// mLastY is -1 when no down has been seen since the last release, so the first move
			// only sets it and gives a delta of 0.
			if (mLastY == -1)
				mLastY = ev.getRawY();
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderContent.getLayoutParams().height;
			// Once the header is partly open, upward moves also pass this test and shrink it back.
			if (mEnablePullRefresh && !mPullRefreshing
					&& getFirstVisiblePosition() == 0
					&& (height > 0 || deltaY > 0)) {
				// 下拉头部
				setHeaderHeight((int) (height + deltaY / OFFSET_RADIO));
				// The header grows by the drag divided by 1.8. At density 2, pulling down 270 px
				// adds 150 px, which is past the 120 px full height, so the hint switches to
				// release.
				setHeaderState(mHeaderContent.getLayoutParams().height > mHeaderHeight ? 1
						: 0);
			} else if (mEnablePullLoad && !mPullLoading
					&& getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// 上拉尾部
				mFooterPull = Math.max(0, mFooterPull - deltaY);
				// mFooterPull adds up upward motion and never drops below 0. At density 2, an
				// upward pull beyond 100 px shows the ready hint.
				mFooterHint.setText(mFooterPull > mLoadMoreDelta ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松开：头部拉够了就刷新，尾部拉够了就加载更多
			mLastY = -1;
			// During a refresh the header is left as it is; otherwise a short pull collapses it
			// through stopRefresh.
			if (!mPullRefreshing) {
				if (mEnablePullRefresh
						&& mHeaderContent.getLayoutParams().height > mHeaderHeight)
					startLoadRefresh();
				else
					stopRefresh();
			}
			if (mFooterPull > mLoadMoreDelta)
				startLoadMore();
			else if (!mPullLoading)
				setFooterState(false);
			mFooterPull = 0;
			break;
		}
		// The parent still handles the event, so normal list scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		// Heights below 0 are clamped, so an upward drag cannot make the header negative.
		mHeaderContent.getLayoutParams().height = Math.max(0, height);
		mHeaderContent.requestLayout();
	}

	/**
	 * 0 下拉刷新，1 松开刷新，2 正在刷新
	 */
	private void setHeaderState(int state) {
		mHeaderProgress.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == 0 ? R.string.xlistview_header_hint_normal
				: state == 1 ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_loading);
	}

	private void setFooterState(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		// The hint text is reset to normal in both states, which clears a ready hint left from a
		// pull.
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
