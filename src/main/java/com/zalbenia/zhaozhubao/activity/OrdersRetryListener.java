/*
 * Retry from the error view starts the refresh layout's own automatic refresh instead of calling
 * loadOrders directly.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.view.EmptyStateView;

/**
 * 重新加载listener
 * 
 */
class OrdersRetryListener implements EmptyStateView.RetryListener {
	final MyOrdersActivity	activity;

	OrdersRetryListener(MyOrdersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		activity.refreshLayout.autoRefresh();
	}
}
