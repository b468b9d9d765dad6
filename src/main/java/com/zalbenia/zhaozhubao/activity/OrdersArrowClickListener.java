/*
 * Opens the status popup of the activity reached through OrdersMessageHandler whenever its view is
 * clicked. The clicked view itself is ignored.
 */
package com.zalbenia.zhaozhubao.activity;

import android.view.View;

class OrdersArrowClickListener implements View.OnClickListener {
	final OrdersMessageHandler	handler;

	OrdersArrowClickListener(OrdersMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		handler.activity.showStatusPopup();
	}
}
