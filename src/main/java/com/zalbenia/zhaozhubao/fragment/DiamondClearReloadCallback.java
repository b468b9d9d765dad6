/*
 * Retry handler for the diamond list's empty state: it detaches the sort and select listeners,
 * reapplies the current sort type and requests data again.
 */
package com.zalbenia.zhaozhubao.fragment;

import com.zalbenia.zhaozhubao.view.EmptyStateView;

class DiamondClearReloadCallback implements EmptyStateView.RetryListener {

    final DiamondListCallback callback;

    DiamondClearReloadCallback(DiamondListCallback listCallback) {
        this.callback = listCallback;
    }

    @Override
    public void onRetry() {
        // DiamondListCallback.onAfter attaches these listeners again once the request ends.
        callback.diamondFragment.sortRoot.setOnClickListener(null);
        callback.diamondFragment.selectRoot.setOnClickListener(null);

        callback.diamondFragment.applySortType(callback.diamondFragment.sortType);
        callback.diamondFragment.requestData();
    }
}
