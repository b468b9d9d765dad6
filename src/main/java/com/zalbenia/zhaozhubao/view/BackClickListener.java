/*
 * Finishes the activity that hosts a TitleEnterShoppingCarView when its back view is tapped. The
 * view's context must be an Activity for the cast to succeed.
 */
package com.zalbenia.zhaozhubao.view;

import android.app.Activity;
import android.view.View;

class BackClickListener implements View.OnClickListener {
    final TitleEnterShoppingCarView titleView;

    BackClickListener(TitleEnterShoppingCarView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        ((Activity) titleView.context).finish();
    }
}
