/*
 * Whenever any message arrives, this attaches click listeners to the title text and the arrow icon
 * of the orders screen; the message content itself is ignored.
 */
package com.zalbenia.zhaozhubao.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 设置标题及箭头点击事件handler
 * 
 */
class OrdersMessageHandler extends Handler {
	final MyOrdersActivity	activity;

	OrdersMessageHandler(MyOrdersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.titleView.titleView.setOnClickListener(new OrdersTitleClickListener(this));
		activity.arrowIcon.setOnClickListener(new OrdersArrowClickListener(this));
		super.handleMessage(msg);
	}
}
