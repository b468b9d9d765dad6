/*
 * Handles taps on the loading-error page. With a retry listener stored in EmptyStateView, it shows
 * the container again and calls onRetry.
 */
package com.zalbenia.zhaozhubao.view;

import android.view.View;

class RetryClickListener implements View.OnClickListener  {
    final EmptyStateView stateView;

    RetryClickListener(EmptyStateView stateView) {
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
