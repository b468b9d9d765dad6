/*
 * Retry action for the empty view that OrderListCallback shows: it calls autoRefresh on the
 * ptrFrame of the activity reached through the callback.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.view.EmptyStateView;

class OrderListCallbackRetryListener implements EmptyStateView.RetryListener {
    final OrderListCallback callback;

    OrderListCallbackRetryListener(OrderListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onRetry() {
        callback.activity.ptrFrame.autoRefresh();

    }
}
