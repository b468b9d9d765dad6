package com.zalbenia.zhaozhubao.activity;

import android.view.View;

class OrdersFirstClickListener implements View.OnClickListener {
	final OrdersMessageHandler	handler;

	OrdersFirstClickListener(OrdersMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		handler.activity.showStatusPopup();
	}
}
