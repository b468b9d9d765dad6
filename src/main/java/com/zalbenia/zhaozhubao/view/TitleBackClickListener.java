/*
 * The default back-button action for TitleBackView: it closes the screen the title bar sits in.
 */
package com.zalbenia.zhaozhubao.view;

import android.app.Activity;
import android.view.View;

class TitleBackClickListener implements View.OnClickListener {
    final TitleBackView titleView;

    TitleBackClickListener(TitleBackView titleView) {
        this.titleView = titleView;
    }

    /**
     * The view's context must be an Activity; a tap finishes it. Activities that set their own
     * listener on backButton replace this one.
     */
    @Override
    public void onClick(View v) {
        ((Activity) titleView.context).finish();
    }
}
