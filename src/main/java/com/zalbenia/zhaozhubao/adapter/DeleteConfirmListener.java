/*
 * Runs when the user confirms an address deletion. It dismisses the dialog, joins the clicked
 * address's id with commas (a one-element list gives just that id), puts the result under
 * "address_id", and asks the outer adapter to post the delete request for the listener's list.
 */
package com.zalbenia.zhaozhubao.adapter;

import android.app.Dialog;

import com.zalbenia.zhaozhubao.util.StringUtils;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;

import java.util.HashMap;
import java.util.LinkedList;

class DeleteConfirmListener implements ConfirmHintDialog.ConfirmListener {
	
	final AddressListAdapter.DeleteClickListener clickListener;

	DeleteConfirmListener(AddressListAdapter.DeleteClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onConfirm(Dialog hintDialog) {
		hintDialog.dismiss();
		
		LinkedList<String> idList = new LinkedList<String>();
		idList.add(clickListener.address.getId());
		String addressId = StringUtils.join(idList, ",");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("address_id", addressId);
		
		clickListener.adapter.deleteAddress(addressId, params, clickListener.addresses);
	}
}
