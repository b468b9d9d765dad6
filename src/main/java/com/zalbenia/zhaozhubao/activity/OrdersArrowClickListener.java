package com.zalbenia.zhaozhubao.activity;

import android.view.View;

class OrdersSecondClickListener implements View.OnClickListener {
	final OrdersMessageHandler	handler;

	OrdersSecondClickListener(OrdersMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		handler.activity.showStatusPopup();
	}
}
