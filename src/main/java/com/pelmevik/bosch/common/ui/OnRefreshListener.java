/*
 * Declares callbacks for a pull-down refresh and for loading more items.
 */
package com.pelmevik.bosch.common.ui;

public interface OnRefreshListener {
	/**
	 * 下拉刷新
	 */
    void onDownPullRefresh();

	/**
	 * 加载更多
	 */
    void onLoadingMore();
}
