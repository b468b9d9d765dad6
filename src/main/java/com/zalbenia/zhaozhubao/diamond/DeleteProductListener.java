/*
 * Confirm handler for the cart delete prompt. It collects the ids of the checked items in the
 * first group of the cart data, joins them, and asks the adapter to delete them on the server and
 * in the list. If nothing is checked, it shows a toast instead.
 */
package com.zalbenia.zhaozhubao.diamond;

import android.app.Dialog;
import android.content.Context;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.adapter.ShoppingCarAdapter;
import com.zalbenia.zhaozhubao.bean.ShoppingCarBean;
import com.zalbenia.zhaozhubao.util.StringUtils;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;

import java.util.ArrayList;
import java.util.HashMap;

final class DeleteProductListener implements ConfirmHintDialog.ConfirmListener {
    final ArrayList dataList;
    final Context context;
    final ShoppingCarAdapter adapter;

    DeleteProductListener(final ArrayList dataList, final Context context, final ShoppingCarAdapter adapter) {
        this.dataList = dataList;
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        // The dialog closes before the selection is checked, so an empty selection ends with only
        // a toast on screen.
        dialog.dismiss();
        ArrayList<String> orderList = new ArrayList<String>();
        int checkCount = 0;
        if (dataList.size() > 0) {
            // 统计需要删除的商品总数
            ArrayList<ShoppingCarBean> list = (ArrayList<ShoppingCarBean>) dataList.get(0);
            for (ShoppingCarBean bean : list) {
                if (bean.isCheck()) {
                    checkCount++;
                    orderList.add(bean.getOdid());
                }
            }
            // 如果没有选择任何一条商品
            if (checkCount <= 0) {
                ToastUtils.showShortRes(context, R.string.at_least_one_hint, 2);
            } else {
                // Ids are joined with commas, so checked items with odids a1 and b2 give a1,b2.
                // That string is sent as shoppingId along with the current user's id, so a user
                // must be logged in.
                String odid = StringUtils.join(orderList, ",");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userid", AppApplication.getInstance().getUserBean().getId());
                params.put("shoppingId", odid);
                adapter.deleteOrders(odid, params, dataList);
            }
        }
    }
}
