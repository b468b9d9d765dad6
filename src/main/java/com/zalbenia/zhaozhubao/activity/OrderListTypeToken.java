/*
 * Gson TypeToken subclass whose getType() yields List<OrderListBean>, which OrderListCallback uses
 * to parse its JSON order list.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.bean.OrderListBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class OrderListTypeToken extends TypeToken<List<OrderListBean>> {
    final OrderListCallback callback;

    OrderListTypeToken(OrderListCallback callback) {
        this.callback = callback;
    }
}
