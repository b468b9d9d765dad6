/*
 * Confirms the clear-cache dialog. It runs MeFragment's ClearCacheTask on a new thread, sets the
 * size label to 0.00M at once without waiting for that task, then closes the dialog.
 */
package com.zalbenia.zhaozhubao.fragment;

import android.app.Dialog;

import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;

class ClearCacheListener implements ConfirmHintDialog.ConfirmListener {


    final MeFragment fragment;

    ClearCacheListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        new Thread(fragment.new ClearCacheTask()).start();
        fragment.cacheSizeText.setText("0.00M");
        dialog.dismiss();
    }
}
