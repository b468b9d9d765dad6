/*
 * Handles the empty-state retry by starting the refresh layout's auto refresh, so reloading uses
 * the same path as a manual pull.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.view.EmptyStateView;

class AddressSelectRetryListener implements EmptyStateView.RetryListener {
    final AddressSelectActivity activity;

    AddressSelectRetryListener(AddressSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        activity.refreshLayout.autoRefresh();
    }
}
