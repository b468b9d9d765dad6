/*
 * Click handler for the out-of-stock look-state view; it keeps the adapter that created it, and a
 * click has no effect.
 */
package com.zalbenia.zhaozhubao.adapter;

import android.view.View;

class LookStateClickListener implements View.OnClickListener {
    final ShoppingCarAdapter adapter;

    LookStateClickListener(ShoppingCarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

    }
}
