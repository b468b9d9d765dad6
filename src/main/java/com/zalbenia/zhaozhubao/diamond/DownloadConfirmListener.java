/*
 * Confirm handler for the APK download prompt. It dismisses the dialog and downloads the URL
 * asynchronously into FILES_DIR. DownloadApkCallback reads its fields: activity for the failure
 * toast, context for installing, and callback for reporting a failure.
 */
package com.zalbenia.zhaozhubao.diamond;

import android.app.Activity;
import android.content.Context;

import com.zalbenia.zhaozhubao.constants.AppConstants;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.view.DownloadDialog;

final class DownloadConfirmListener implements DownloadDialog.ConfirmListener {
    final Context context;
    final String url;
    final Activity activity;
    /**
     * May be null; DownloadApkCallback checks it before calling it.
     */
    final DialogUtils.DownloadFailListener callback;

    DownloadConfirmListener(final Context context, final String url, final Activity activity, final DialogUtils.DownloadFailListener callback) {
        this.context = context;
        this.url = url;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onConfirm(DownloadDialog dialog) {
        dialog.dismiss();
        OkHttpClientManager.getDownloadDelegate().downloadAsyn(context, url, AppConstants.FILES_DIR, new DownloadApkCallback(this));
    }
}
