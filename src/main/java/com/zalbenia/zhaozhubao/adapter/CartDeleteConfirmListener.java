/*
 * Carries out the delete of one shopping-cart item after the user confirms the prompt. The dialog
 * is dismissed first. The item's odid is then turned into the id string and the request
 * parameters, and the adapter's deleteOrders receives both, together with the long-clicked item's
 * children.
 */
package com.zalbenia.zhaozhubao.adapter;

import android.app.Dialog;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.util.StringUtils;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;

import java.util.ArrayList;
import java.util.HashMap;

class CartDeleteConfirmListener implements ConfirmHintDialog.ConfirmListener {
    final ShoppingCarAdapter.ItemLongClickListener longClickListener;

    CartDeleteConfirmListener(ShoppingCarAdapter.ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        dialog.dismiss();
        ArrayList<String> idList = new ArrayList<>();
        idList.add(longClickListener.bean.getOdid());
        String orderIds = StringUtils.join(idList, ",");

        HashMap<String, String> params = new HashMap<>();
        // Reads the signed-in user's bean without a check, so a user must be signed in when this
        // runs.
        params.put("userid", AppApplication.getInstance().getUserBean().getId());
        params.put("shoppingId", orderIds);
        longClickListener.adapter.deleteOrders(orderIds, params, longClickListener.children);
    }
}
