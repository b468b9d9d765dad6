/*
 * Loads one page of orders into OrderListActivity and drives its pull-to-refresh and load-more
 * state. onBefore shows the loading dialog only when no orders are listed yet. handleResult clears
 * the list when firstResult is 0, then parses the JSON string in the nested result into
 * OrderListBean items and appends them. It then sets the more-data flag, calls loadNextPage(),
 * redraws, and updates either the order count or the empty view. onAfter closes both indicators
 * and the dialog.
 */
package com.zalbenia.zhaozhubao.activity;

import android.view.View;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.OrderListBean;
import com.zalbenia.zhaozhubao.bean.NestedResultBean;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 订单列表回调函数
 */
class OrderListCallback extends ResultCallback<NestedResultBean> {
    final OrderListActivity activity;

    OrderListCallback(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(NestedResultBean response, int id) {
        handleResult(response, id);
    }

    @Override
    public void onAfter() {
        super.onAfter();
        activity.ptrFrame.refreshComplete();
        activity.ptrFrame.loadMoreComplete();
        activity.loadingDialog.hideLoading();
    }

    @Override
    public void onBefore(com.squareup.okhttp.Request request) {
        super.onBefore(request);
        // With orders already on screen no blocking dialog appears; only the very first load shows
        // it.
        if (activity.orders.size() <= 0) {
            activity.loadingDialog.showLoading();
        }
    }

    @Override
    public void onError(com.squareup.okhttp.Request request, Exception e) {
        activity.onRequestFailed();
    }

    public void handleResult(NestedResultBean response, int id) {
        try {
            // A firstResult of 0 drops the existing orders, so a refresh replaces the list; any
            // other value appends the new page to it.
            if (activity.firstResult == 0) {
                activity.clearOrders();
            }
            if (id == 200 && response != null) {
                if (response.getMessage() && response.getResult() != null) {
                    String content = response.getResult().getResult();
                    // The nested result carries the order list as a JSON string, parsed with
                    // OrderListTypeToken to get the generic list type.
                    ArrayList<OrderListBean> list = new Gson().fromJson(content, new OrderListTypeToken(this).getType());
                    activity.orders.addAll(list);

                    // A page shorter than pageSize is treated as the last one. With pageSize 10, a
                    // reply of 7 takes setNoMoreData() and a reply of 10 takes setHasMoreData().
                    if (list.size() < activity.pageSize) {
                        activity.ptrFrame.setNoMoreData();
                    } else {
                        activity.ptrFrame.setHasMoreData();
                    }
                    // The back-to-top icon is shown once firstResult reaches 20, e.g. 20 shows it
                    // and 10 hides it.
                    if (20 <= activity.firstResult) {
                        activity.backToTopIcon.setVisibility(View.VISIBLE);
                    } else {
                        activity.backToTopIcon.setVisibility(View.GONE);
                    }
                    activity.loadNextPage();
                    activity.orderAdapter.notifyDataSetChanged();
                } else if (response.getResult() != null) {
                    String errorMsg = response.getResult().getResult();
                    ToastUtils.showShort(activity.context, errorMsg, 2);
                }
                // Runs for every 200 reply, so a failure message with orders already listed keeps
                // them and their count.
                if (activity.orders.size() > 0) {
                    activity.tipsView.clear();
                    activity.titleView.saveButton.setVisibility(View.VISIBLE);
                    activity.titleView.saveButton.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                    // The title's save button is reused as a transparent label for the count, e.g.
                    // 23 orders formats "23" into order_count_str.
                    activity.titleView.saveButton.setText(activity.getString(R.string.order_count_str, "" + activity.orders.size()));
                } else {
                    // With no orders, the empty view offers a retry that calls autoRefresh on
                    // ptrFrame.
                    activity.tipsView.showNothing(null, new OrderListCallbackRetryListener(this));
                }
            } else {
                // A non-200 id or a null response goes to onRequestFailed(), the same as onError.
                activity.onRequestFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(activity.context, e);
            ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
        }
    }
}
