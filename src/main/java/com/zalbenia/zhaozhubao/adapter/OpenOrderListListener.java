/*
 * Row click handler for the order list. It opens OrderListActivity through the adapter's context
 * and passes the order id under the "intent_data" extra, so that screen can show the items of this
 * order.
 */
package com.zalbenia.zhaozhubao.adapter;

import android.content.Intent;
import android.view.View;

import com.zalbenia.zhaozhubao.activity.OrderListActivity;
import com.zalbenia.zhaozhubao.bean.MyOrderBean;

class OpenOrderListListener implements View.OnClickListener {
    final MyOrderAdapter adapter;
    final MyOrderBean order;

    OpenOrderListListener(MyOrderAdapter adapter, MyOrderBean order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, OrderListActivity.class);
        intent.putExtra("intent_data", order.getId());
        adapter.context.startActivity(intent);
    }
}
