/*
 * Cancel handler for the download dialog. It dismisses the dialog first and then finishes the
 * Activity it was built with.
 */
package com.zalbenia.zhaozhubao.diamond;

import android.app.Activity;

import com.zalbenia.zhaozhubao.view.DownloadDialog;

final class ActivityCloseListener implements DownloadDialog.CancelListener {
    final Activity activity;

    ActivityCloseListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DownloadDialog dialog) {
        dialog.dismiss();
        activity.finish();
    }
}
