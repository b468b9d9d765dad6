/*
 * Load-more listener for the order list's PtrFrameLayout. Reaching the end calls requestOrders()
 * for the next page, without the resetPage() that a refresh does first.
 */
package com.zalbenia.zhaozhubao.activity;

import android.view.View;
import android.widget.ListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

class OrderListLoadMoreHandler implements PtrFrameLayout.OnLoadMoreListener {
    final OrderListActivity activity;

    OrderListLoadMoreHandler(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(View view, ListView listView) {
        activity.requestOrders();
    }
}
