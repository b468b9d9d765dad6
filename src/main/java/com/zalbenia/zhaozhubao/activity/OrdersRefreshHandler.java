/*
 * Pull-to-refresh handler for the orders list: a pull resets paging and loads the orders again,
 * and it is allowed only when the list is scrolled to its top.
 */
package com.zalbenia.zhaozhubao.activity;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 刷新处理handler
 * 
 */
class OrdersRefreshHandler implements PtrHandler {
	final MyOrdersActivity	activity;

	OrdersRefreshHandler(MyOrdersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		activity.resetPaging();
		activity.loadOrders();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

}
