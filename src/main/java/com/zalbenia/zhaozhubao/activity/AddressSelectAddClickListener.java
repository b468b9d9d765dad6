/*
 * Opens AddressAddActivity from AddressSelectActivity when the empty-state view's action fires, so
 * that action adds an address instead of reloading the list.
 */
package com.zalbenia.zhaozhubao.activity;

import android.content.Intent;

import com.zalbenia.zhaozhubao.view.EmptyStateView;

class AddressSelectAddClickListener implements EmptyStateView.RetryListener {
    final AddressSelectActivity activity;

    AddressSelectAddClickListener(AddressSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        activity.startActivity(new Intent(activity.context, AddressAddActivity.class));
    }
}
