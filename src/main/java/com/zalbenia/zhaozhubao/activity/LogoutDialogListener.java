/*
 * Confirms logout from AccountActivity. The dialog is closed, other screens are asked through
 * FinishViewEvent(MAIN_VIEW) to finish, and login opens. The exit_login preference is then stored
 * as false before the account screen finishes.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Dialog;

import com.zalbenia.zhaozhubao.bean.event.FinishViewEvent;
import com.zalbenia.zhaozhubao.diamond.IntentHelper;
import com.zalbenia.zhaozhubao.util.SharedPrefs;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;

import de.greenrobot.event.EventBus;

class LogoutDialogListener implements ConfirmHintDialog.ConfirmListener {
    final AccountActivity activity;

    LogoutDialogListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        dialog.dismiss();
        // FinishViewEvent(MAIN_VIEW) is posted before the login screen opens. This screen finishes itself
        // last.
        EventBus.getDefault().post(new FinishViewEvent(FinishViewEvent.MAIN_VIEW));
        new IntentHelper(activity.context).openLogin(false);
        SharedPrefs.put(activity.context, "exit_login", false);
        activity.finish();
    }
}
