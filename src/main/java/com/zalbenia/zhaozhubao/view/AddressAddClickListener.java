/*
 * Handles taps on the add-address button of the empty-address page. When a retry listener is set
 * on the EmptyStateView, it makes the container visible again and calls onRetry.
 */
package com.zalbenia.zhaozhubao.view;

import android.view.View;

/**
 * 没有地址时，添加地址按钮的点击监听
 */
class AddressAddClickListener implements View.OnClickListener {
    final EmptyStateView stateView;

    AddressAddClickListener(EmptyStateView stateView) {
        this.stateView = stateView;
    }

    @Override
    public void onClick(View v) {
        if (stateView.retryListener != null) {
            stateView.container.setVisibility(View.VISIBLE);
            stateView.retryListener.onRetry();
        }
    }
}
