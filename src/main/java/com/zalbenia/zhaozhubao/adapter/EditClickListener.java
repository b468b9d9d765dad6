/*
 * Opens AddressAddActivity to edit one address, passing the AddressBean as the "intent_data"
 * extra. It starts the activity from the adapter's activity field.
 */
package com.zalbenia.zhaozhubao.adapter;

import android.content.Intent;
import android.view.View;

import com.zalbenia.zhaozhubao.activity.AddressAddActivity;
import com.zalbenia.zhaozhubao.bean.AddressBean;

class EditClickListener implements View.OnClickListener {
	final AddressListAdapter adapter;
	final AddressBean address;

	EditClickListener(AddressListAdapter addressListAdapter, AddressBean address) {
		this.adapter = addressListAdapter;
		this.address = address;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity, AddressAddActivity.class);
		intent.putExtra("intent_data", address);
		adapter.activity.startActivity(intent);
	}
}
