/*
 * Retry action for an order-list empty view that calls autoRefresh on the activity's ptrFrame
 * directly, without going through a callback.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.view.EmptyStateView;

class OrderListRetryListener implements EmptyStateView.RetryListener {
    final OrderListActivity activity;

    OrderListRetryListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        activity.ptrFrame.autoRefresh();
    }
}
