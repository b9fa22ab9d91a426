package com.torlero.util.xlist;

/**
 * 下拉刷新、加载更多的监听器，由XListView回调
 */
public interface XListListener {

	/** 下拉过了阈值后松手时调用 */
	void onRefresh();

	/** 点击底部“查看更多”（或开启自动加载后滑到底部）时调用 */
	void onLoadMore();
}
