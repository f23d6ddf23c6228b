/*
 * Runs the four subclass steps in order inside onCreateView and returns mfragmentview.
 * setConvertView must therefore assign mfragmentview, and it can inflate with mfragmentinflater,
 * which is stored before any step runs.
 */
package com.obbetec.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：依次填充视图、查找控件、设置监听、加载数据。
 */
public abstract class BaseFragment extends Fragment {
	protected View mfragmentview;
	protected LayoutInflater mfragmentinflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mfragmentinflater = inflater;
		setConvertView();
		findViewById();
		setListener();
		initData();
		return mfragmentview;
	}

	protected abstract void setConvertView();

	protected abstract void findViewById();

	protected abstract void setListener();

	protected abstract void initData();
}
