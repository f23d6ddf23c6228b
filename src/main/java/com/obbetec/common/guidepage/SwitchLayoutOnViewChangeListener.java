/*
 * A single-method listener that is told the index of the view that has just become current.
 */
package com.obbetec.common.guidepage;

/**
 * 页面切换监听接口
 */
public interface SwitchLayoutOnViewChangeListener {
	void onViewChange(int currentViewIndex);
}
