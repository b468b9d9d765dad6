package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.bean.MyOrderBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson TypeToken subclass that captures List<MyOrderBean>, so the orders JSON is parsed into typed
 * order beans.
 */
class OrdersListTypeToken extends TypeToken<List<MyOrderBean>> {
	final OrdersListCallback	callback;

	OrdersListTypeToken(OrdersListCallback callback) {
		this.callback = callback;
	}
}
