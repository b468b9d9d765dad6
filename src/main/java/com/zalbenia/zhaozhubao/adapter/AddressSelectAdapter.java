/*
 * Shows a list of AddressBean rows for AddressSelectActivity and reuses row views through a holder
 * stored in each view's tag. Each row shows the receiver name, the phone number passed through
 * StringUtils.replaceRange, the address text, and a default label that is visible only for status
 * 1. The context given to the constructor must be an AddressSelectActivity, because it is cast on
 * entry.
 */
package com.zalbenia.zhaozhubao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.activity.AddressSelectActivity;
import com.zalbenia.zhaozhubao.bean.AddressBean;
import com.zalbenia.zhaozhubao.util.StringUtils;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import java.util.ArrayList;

public class AddressSelectAdapter extends BaseAdapter {
	
	private AddressSelectActivity activity;
	
	private LayoutInflater inflater;
	
	private ArrayList<AddressBean> addresses;
	
	private WaitingDialog loadingDialog;
	
	public AddressSelectAdapter(Context context, ArrayList<AddressBean> addresses, WaitingDialog loadingDialog) {
		this.activity = (AddressSelectActivity) context;
		this.inflater = LayoutInflater.from(context);
		this.addresses = addresses;
		this.loadingDialog = loadingDialog;
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty.
		return addresses == null ? 0 : addresses.size();
	}
	
	@Override
	public Object getItem(int position) {
		return addresses == null ? null : addresses.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressSelectViewHolder holder = null;
		
		if (convertView == null) {
			// View lookups happen once per inflated row. Recycled views reuse the holder found in
			// their tag.
			convertView = inflater.inflate(R.layout.item_address_select, null);
			holder = new AddressSelectViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AddressSelectViewHolder) convertView.getTag();
		}
		
		AddressBean address = addresses.get(position);
		
		bindView(holder, address);
		
		return convertView;
	}

	private void bindView(AddressSelectViewHolder holder, AddressBean address) {
		holder.nameView.setText(address.getReceiveName());
		holder.phoneView.setText(StringUtils.replaceRange(address.getMobilePhone(), 3, 4, "*"));
		holder.addressView.setText(address.getAddress());
		// GONE, rather than INVISIBLE, means rows that are not the default take up no space for
		// the label.
		if (address.getStatus() == 1) {
			holder.defaultView.setVisibility(View.VISIBLE);
		} else {
			holder.defaultView.setVisibility(View.GONE);
		}
	}

	private void bindClickListener(View convertView, AddressBean address) {
		convertView.setOnClickListener(new AddressSelectClickListener(address));
	}

	public class AddressSelectViewHolder {
		public TextView nameView;
		public TextView phoneView;
		public TextView addressView;
		public TextView defaultView;
		
		public AddressSelectViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.address_list_name);
			phoneView = (TextView) view.findViewById(R.id.address_list_phone);
			addressView = (TextView) view.findViewById(R.id.address_list_address);
			defaultView = (TextView) view.findViewById(R.id.address_list_default);
		}
	}
	
	private class AddressSelectClickListener implements View.OnClickListener {
		private AddressBean address;

		public AddressSelectClickListener(AddressBean address) {
			this.address = address;
		}

		@Override
		public void onClick(View v) {
			// The scan stops at the first entry that is marked default and also has the clicked
			// address's id.
			for (AddressBean a : addresses) {
				if (a.getStatus() == 1 && a.getId().equals(address.getId())) {
					break;
				}
			}
		}
	}
}
