/*
 * Pull-to-refresh handler for the order list. Starting a refresh calls resetPage() and then
 * requestOrders(). A pull is allowed only when PtrDefaultHandler reports that the content can be
 * pulled down.
 */
package com.zalbenia.zhaozhubao.activity;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;

class OrderListRefreshHandler implements PtrHandler {
    final OrderListActivity activity;

    OrderListRefreshHandler(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        activity.resetPage();
        activity.requestOrders();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // 默认判断内容是否可下拉
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
