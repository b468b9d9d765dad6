/*
 * Pull-to-refresh handler for the cart. Starting a refresh reloads the whole cart through
 * loadCart(), with no paging. A pull is allowed only when PtrDefaultHandler reports that the
 * content can be pulled down.
 */
package com.zalbenia.zhaozhubao.activity;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;

class ShoppingCarRefreshHandler implements PtrHandler {
    final ShoppingCarActivity activity;

    ShoppingCarRefreshHandler(ShoppingCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        activity.loadCart();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // 默认判断内容是否可下拉
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
