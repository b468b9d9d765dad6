/*
 * Confirm handler for the prompt shown after a download finishes. It hides the dialog and opens
 * the downloaded path, taking the Context from the download callback's confirm listener instead of
 * holding its own.
 */
package com.zalbenia.zhaozhubao.diamond;

import android.app.Dialog;

import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;

class OpenPdfListener implements ConfirmHintDialog.ConfirmListener {
    final DownloadCertificateCallback callback;
    final String path;

    OpenPdfListener(DownloadCertificateCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        ((ConfirmHintDialog) dialog).hideDialog();
        new IntentHelper(callback.listener.context).openPdf(path);
    }
}
