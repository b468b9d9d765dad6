/*
 * Confirm action for a ConfirmHintDialog owned by SubmitOrderActivity.OrderSubmitCallback. It
 * dismisses the dialog and posts a RefreshEvent of the shopping car type so a listening cart can
 * reload. It then finishes the activity reached through the owner.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Dialog;

import com.zalbenia.zhaozhubao.bean.event.RefreshEvent;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;

import de.greenrobot.event.EventBus;

class SubmitOrderDialogListener implements ConfirmHintDialog.ConfirmListener {
    final SubmitOrderActivity.OrderSubmitCallback dialogOwner;

    SubmitOrderDialogListener(SubmitOrderActivity.OrderSubmitCallback dialogOwner) {
        this.dialogOwner = dialogOwner;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        dialog.dismiss();
        EventBus.getDefault().post(new RefreshEvent(RefreshEvent.SHOPPING_CAR_TYPE));
        dialogOwner.activity.finish();
    }
}
