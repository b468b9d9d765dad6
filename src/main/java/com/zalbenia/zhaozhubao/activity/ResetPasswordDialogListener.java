/*
 * Confirm action for a ConfirmHintDialog on the reset-password screen: it dismisses the dialog
 * first and then finishes ResetPasswordActivity.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Dialog;

import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;

class ResetPasswordDialogListener implements ConfirmHintDialog.ConfirmListener {
    final ResetPasswordActivity activity;

    ResetPasswordDialogListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        dialog.dismiss();
        activity.finish();
    }
}
