/*
 * Retry action for the cart's empty view that calls loadCart() directly, unlike the order-list
 * retries, which call autoRefresh.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.view.EmptyStateView;

class ShoppingCarRetryListener implements EmptyStateView.RetryListener {
    final ShoppingCarActivity activity;

    ShoppingCarRetryListener(ShoppingCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        activity.loadCart();
    }
}
