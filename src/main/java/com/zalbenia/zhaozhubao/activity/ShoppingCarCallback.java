/*
 * Loads the shopping cart into ShoppingCarActivity as a single expandable group. handleResult
 * parses the JSON result into ShoppingCarBean items, clears the old data and adds one unselected,
 * zero-amount group with its item list. It then resets selection, recalculates totals, expands
 * group 0 and redraws. Afterwards it switches between the list and the empty view and posts the
 * item count on the EventBus. onBefore shows the dialog only for an empty cart; onAfter ends the
 * refresh and hides it.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.bean.ShoppingCarBean;
import com.zalbenia.zhaozhubao.bean.ShoppingCarGroupBean;
import com.zalbenia.zhaozhubao.bean.event.ShoppingCarEvent;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 获取购物车回调函数
 */
class ShoppingCarCallback extends ResultCallback<ResultBean<String>> {
    final ShoppingCarActivity activity;

    ShoppingCarCallback(ShoppingCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ResultBean<String> response, int id) {
        handleResult(response, id);
    }

    @Override
    public void onAfter() {
        super.onAfter();
        activity.refreshLayout.refreshComplete();
        activity.loadingDialog.hideLoading();
    }

    @Override
    public void onBefore(com.squareup.okhttp.Request request) {
        super.onBefore(request);
        // itemLists holds one list per group, so an empty one means no cart has loaded yet; only
        // then is the blocking dialog shown.
        if (activity.itemLists.size() <= 0) {
            activity.loadingDialog.showLoading();
        }
    }

    @Override
    public void onError(com.squareup.okhttp.Request request, Exception e) {
        activity.showRequestFailed();
    }

    public void handleResult(ResultBean<String> response, int id) {
        try {
            if (id == 200 && response != null) {
                if (response.getMessage() && response.getResult() != null) {
                    String result = response.getResult();
                    // Parsed before clearData(), so malformed JSON throws into the catch while the
                    // old cart is still in place.
                    ArrayList<ShoppingCarBean> list = new Gson().fromJson(result, new ShoppingCarTypeToken(this).getType());
                    activity.clearData();
                    // The new group starts at amount 0.0, select count 0 and unselected; it is
                    // added together with its item list so groups and itemLists stay
                    // index-aligned.
                    ShoppingCarGroupBean group = new ShoppingCarGroupBean();
                    group.setAmountMoney(0.0d);
                    group.setSelectCount(0);
                    group.setIsSelect(false);
                    activity.groups.add(group);
                    activity.itemLists.add(list);
                    activity.clearSelectAll();
                    // Selection is reset for the whole cart and for group 0 before the totals are
                    // computed.
                    activity.deselectGroup(0);
                    activity.calculateTotal();
                    // Group 0 is expanded so its items show without a tap.
                    activity.listView.expandGroup(0);
                    activity.adapter.notifyDataSetChanged();
                } else if (response.getResult() != null) {
                    ToastUtils.showShort(activity.context, response.getResult(), 2);
                }
                // Checked for every 200 reply, so a failure message keeps a previously loaded cart
                // on screen in its current mode.
                if (activity.itemLists.size() > 0) {
                    activity.emptyView.clear();
                    activity.setMode(activity.mode);
                } else {
                    activity.showEmpty();
                }
                // The count is the size of group 0, or 0 when there is none. For example, 3 items
                // posts ShoppingCarEvent(ALL, 3).
                int count = activity.itemLists.size() > 0 ? activity.itemLists.get(0).size() : 0;
                EventBus.getDefault().post(new ShoppingCarEvent(ShoppingCarEvent.ALL, count));
            } else {
                // A non-200 id or a null response uses the same failure view as onError.
                activity.showRequestFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(activity.context, e);
            ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
        }
    }
}
