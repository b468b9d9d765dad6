/*
 * On confirm, dismisses the hint dialog before CompleteInfoActivity finishes, so the dialog is
 * closed first.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Dialog;

import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;

class CompleteInfoDismissListener implements ConfirmHintDialog.ConfirmListener {
    final CompleteInfoActivity activity;

    CompleteInfoDismissListener(CompleteInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        dialog.dismiss();
        activity.finish();
    }
}
