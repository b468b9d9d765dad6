/*
 * Retry handler that reapplies the diamond fragment's current sort type and requests data again;
 * unlike DiamondClearReloadCallback, it leaves the sort and select listeners attached.
 */
package com.zalbenia.zhaozhubao.fragment;

import com.zalbenia.zhaozhubao.view.EmptyStateView;

class DiamondReloadCallback implements EmptyStateView.RetryListener {

    final DiamondFragment diamondFragment;

    DiamondReloadCallback(DiamondFragment diamondFragment) {
        this.diamondFragment = diamondFragment;
    }

    @Override
    public void onRetry() {
        diamondFragment.applySortType(diamondFragment.sortType);
        diamondFragment.requestData();
    }
}
