/*
 * Does the same as OrdersArrowClickListener: any click opens the status popup of the handler's
 * activity, and the clicked view is ignored.
 */
package com.zalbenia.zhaozhubao.activity;

import android.view.View;

class OrdersTitleClickListener implements View.OnClickListener {
	final OrdersMessageHandler	handler;

	OrdersTitleClickListener(OrdersMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		handler.activity.showStatusPopup();
	}
}
