/*
 * Confirm handler that starts a direct phone call to the number it was built with, using
 * IntentHelper on the stored Context.
 */
package com.zalbenia.zhaozhubao.diamond;

import android.app.Dialog;
import android.content.Context;

import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;

final class CallServiceListener implements ConfirmHintDialog.ConfirmListener {
    final Context context;
    final String phone;

    CallServiceListener(final Context context, final String phone) {
        this.context = context;
        this.phone = phone;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        new IntentHelper(context).callPhone(phone);
    }
}
