/*
 * Handles the empty-state retry by starting the refresh layout's auto refresh, so the reload takes
 * the same path as a manual pull.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.view.EmptyStateView;

class AddressListRetryListener implements EmptyStateView.RetryListener {
    final AddressListActivity activity;

    AddressListRetryListener(AddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        activity.refreshLayout.autoRefresh();
    }
}
