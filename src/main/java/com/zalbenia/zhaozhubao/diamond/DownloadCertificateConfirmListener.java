/*
 * Confirm handler for the certificate prompt. It dismisses the dialog and starts an asynchronous
 * download of the URL, and DownloadCertificateCallback handles the result.
 */
package com.zalbenia.zhaozhubao.diamond;

import android.app.Activity;
import android.content.Context;

import com.zalbenia.zhaozhubao.constants.AppConstants;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.view.DownloadDialog;

final class DownloadCertificateConfirmListener implements DownloadDialog.ConfirmListener {
    final Context context;
    final String url;
    final Activity activity;

    DownloadCertificateConfirmListener(final Context context, final String url, Activity activity) {
        this.context = context;
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void onConfirm(DownloadDialog dialog) {
        dialog.dismiss();
        // Saving into PDF_DIR is what lets DialogUtils.openCachedPdf find the file on a later
        // visit and offer it without downloading again.
        OkHttpClientManager.getDownloadDelegate().downloadAsyn(context, url, AppConstants.PDF_DIR, new DownloadCertificateCallback(this));
    }
}
