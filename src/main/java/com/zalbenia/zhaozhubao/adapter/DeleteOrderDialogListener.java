/*
 * Confirmation callback for the delete prompt that cancelled orders show. It closes the dialog,
 * then passes the user id and order id to postOrderAction, where status 6 sends the request to the
 * delete endpoint.
 */
package com.zalbenia.zhaozhubao.adapter;

import android.app.Dialog;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;

import java.util.HashMap;

class DeleteOrderDialogListener implements ConfirmHintDialog.ConfirmListener {
    final MyOrderAdapter.ServiceClickListener owner;

    DeleteOrderDialogListener(MyOrderAdapter.ServiceClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        dialog.dismiss();
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", AppApplication.getInstance().getUserBean().getId());
        params.put("order_id", owner.order.getId());
        owner.adapter.postOrderAction(owner.order.getStatus(), params);
    }
}
