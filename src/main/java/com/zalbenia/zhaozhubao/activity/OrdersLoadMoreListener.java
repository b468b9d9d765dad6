/*
 * Load-more callback for the orders list: reaching the bottom calls loadOrders, using the paging
 * state that nextPage advanced after the previous page.
 */
package com.zalbenia.zhaozhubao.activity;

import android.view.View;
import android.widget.ListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 加载更多
 * 
 */
class OrdersLoadMoreListener implements PtrFrameLayout.OnLoadMoreListener {
	final MyOrdersActivity	activity;

	OrdersLoadMoreListener(MyOrdersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore(View view, ListView listView) {
		activity.loadOrders();
	}
}
