/*
 * Opens a system settings screen from the no-network page of EmptyStateView. The view's context
 * must be an Activity.
 */
package com.zalbenia.zhaozhubao.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

class NetworkSettingsClickListener implements View.OnClickListener  {
    final EmptyStateView stateView;

    NetworkSettingsClickListener(EmptyStateView stateView) {
        this.stateView = stateView;
    }

    @Override
    public void onClick(View v) {

        // API levels above 10 open the general settings screen; API level 10 and below open the
        // wireless settings.
        if (Build.VERSION.SDK_INT > 10) {
            ((Activity)stateView.context).startActivity(new Intent(
                    android.provider.Settings.ACTION_SETTINGS));
        } else {
            ((Activity)stateView.context).startActivity(new Intent(
                    android.provider.Settings.ACTION_WIRELESS_SETTINGS));
        }

    }
}
