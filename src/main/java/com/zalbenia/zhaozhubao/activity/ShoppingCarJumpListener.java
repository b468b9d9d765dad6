/*
 * Action for the empty cart view. It posts a JumpViewEvent for the diamond fragment type on the
 * default EventBus and then finishes ShoppingCarActivity, so listeners can switch screens as the
 * cart closes.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.bean.event.JumpViewEvent;
import com.zalbenia.zhaozhubao.view.EmptyStateView;

import de.greenrobot.event.EventBus;

class ShoppingCarJumpListener implements EmptyStateView.RetryListener {
    final ShoppingCarActivity activity;

    ShoppingCarJumpListener(ShoppingCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        EventBus.getDefault().post(new JumpViewEvent(JumpViewEvent.DIAMOND_FRAGMENT_TYPE));
        activity.finish();
    }
}
