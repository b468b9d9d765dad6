/*
 * Confirm handler for the cached-PDF prompt. It hides the dialog and opens the stored file by its
 * absolute path through IntentHelper.openPdf. The cast expects the dialog to be a
 * ConfirmHintDialog.
 */
package com.zalbenia.zhaozhubao.diamond;

import android.app.Dialog;
import android.content.Context;

import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;

import java.io.File;

final class OpenFileListener implements ConfirmHintDialog.ConfirmListener {
    final Context context;
    final File file;

    OpenFileListener(final Context context, File file) {
        this.context = context;
        this.file = file;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        ((ConfirmHintDialog) dialog).hideDialog();
        new IntentHelper(context).openPdf(file.getAbsolutePath());
    }
}
