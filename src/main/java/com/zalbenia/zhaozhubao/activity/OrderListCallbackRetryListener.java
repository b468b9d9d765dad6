package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.view.EmptyStateView;

class OrderListCallbackRetryListener implements EmptyStateView.RetryListener {
    final OrderListCallback activity;

    OrderListCallbackRetryListener(OrderListCallback activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        // Retry is routed through ptrFrame rather than calling requestOrders() directly.
        activity.activity.ptrFrame.autoRefresh();

    }
}
