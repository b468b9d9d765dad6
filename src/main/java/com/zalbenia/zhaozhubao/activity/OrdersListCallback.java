/*
 * Handles each page of the orders list for MyOrdersActivity. A firstResult of 0 clears the old
 * orders; a parsed page is appended; the page size sets the no-more-data flag; nextPage advances
 * the offset. onAfter always ends both the refresh and the load-more indicators and hides the
 * loading dialog. The dialog is shown only when no orders are on screen yet.
 */
package com.zalbenia.zhaozhubao.activity;

import android.view.View;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.MyOrderBean;
import com.zalbenia.zhaozhubao.bean.NestedResultBean;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * 服务端获取我的订单列表
 */
class OrdersListCallback extends ResultCallback<NestedResultBean> {
	final MyOrdersActivity	activity;

	OrdersListCallback(MyOrdersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(NestedResultBean object, int tag) {
		handleOrderList(object, tag);
	}

	@Override
	public void onAfter() {
		super.onAfter();
		activity.refreshLayout.refreshComplete();
		activity.refreshLayout.loadMoreComplete();
		activity.loadingDialog.hideLoading();
		activity.refreshDelayed();
	}

	@Override
	public void onBefore(Request request) {
		super.onBefore(request);
		if (activity.orders.size() <= 0) {
			activity.loadingDialog.showLoading();
		}
	}

	@Override
	public void onError(Request request, Exception e) {
		activity.onRequestFailed();
	}

	/**
	 * 获取订单列表成功
	 */
	public void handleOrderList(NestedResultBean resultBean, int tag) {
		try {
			if (activity.firstResult == 0) {
				activity.clearOrders();
			}
			if (tag == HttpURLConnection.HTTP_OK && resultBean != null) {
				if (resultBean.getMessage() && resultBean.getResult() != null) {
					String resultStr = resultBean.getResult().getResult();
					Gson gson = new Gson();
					ArrayList<MyOrderBean> orderList = gson.fromJson(resultStr, new OrdersListTypeToken(OrdersListCallback.this).getType());
					activity.orders.addAll(orderList);
					// A short page marks the end. With a pageSize of 10, a page of 7 orders turns
					// load-more off, while a full page of 10 keeps it on.
					if (orderList.size() < activity.pageSize) {
						activity.refreshLayout.setNoMoreData();
					} else {
						activity.refreshLayout.setHasMoreData();
					}
					if (20 <= activity.firstResult) {
						activity.scrollTopButton.setVisibility(View.VISIBLE);
					} else {
						activity.scrollTopButton.setVisibility(View.GONE);
					}
					activity.nextPage();
					activity.orderAdapter.notifyDataSetChanged();
				} else if (resultBean.getResult() != null) {
					// On a false message, the inner result text is shown as a toast.
					ToastUtils.showShort(activity.context, resultBean.getResult().getResult(), 2);
				}
				if (activity.orders.size() > 0) {
					activity.tipsHelper.clear();
				} else {
					// The empty view's button leaves for another screen instead of reloading; see
					// OrdersEmptyRetryListener.
					activity.tipsHelper.showEmptyCart(activity.getString(R.string.my_order_empty_hint), new OrdersEmptyRetryListener(OrdersListCallback.this));
				}
			} else {
				activity.onRequestFailed();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.reportException(activity.context, e);
			ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
		}

	}
}
