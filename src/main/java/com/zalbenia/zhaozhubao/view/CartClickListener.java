/*
 * Opens ShoppingCarActivity when the cart area of a TitleEnterShoppingCarView is tapped, starting
 * it from that view's context with an explicit intent.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Intent;
import android.view.View;

import com.zalbenia.zhaozhubao.activity.ShoppingCarActivity;

/**
 * 进入购物车
 */
class CartClickListener implements View.OnClickListener {
    final TitleEnterShoppingCarView titleView;

    CartClickListener(TitleEnterShoppingCarView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(titleView.context, ShoppingCarActivity.class);
        titleView.context.startActivity(intent);
    }
}
