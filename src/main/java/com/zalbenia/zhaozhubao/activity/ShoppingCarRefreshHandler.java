package com.zalbenia.zhaozhubao.activity;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.a_2;

class ShoppingCarRefreshHandler implements in.srain.cube.views.ptr.e {
    final ShoppingCarActivity activity;

    ShoppingCarRefreshHandler(ShoppingCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(PtrFrameLayout frame) {
        // A refresh reloads the whole cart. The callback clears and rebuilds the data, so there is
        // no page to reset.
        activity.loadCart();
    }

    @Override
    public boolean a(PtrFrameLayout frame, View content, View header) {
        // 默认判断内容是否可下拉
        return a_2.b(frame, content, header);
    }
}
