/*
 * Action for the empty-orders view. Instead of reloading, it posts a JumpViewEvent of
 * DIAMOND_FRAGMENT_TYPE on the default EventBus and then finishes the orders screen.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.bean.event.JumpViewEvent;
import com.zalbenia.zhaozhubao.view.EmptyStateView;

import de.greenrobot.event.EventBus;

/**
 * 订单列表为空时跳转并关闭页面listener
 * 
 */
class OrdersEmptyRetryListener implements EmptyStateView.RetryListener {
	final OrdersListCallback	callback;

	OrdersEmptyRetryListener(OrdersListCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onRetry() {
		JumpViewEvent event = new JumpViewEvent(JumpViewEvent.DIAMOND_FRAGMENT_TYPE);
		EventBus.getDefault().post(event);
		callback.activity.finish();
	}
}
