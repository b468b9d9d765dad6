/*
 * Binds a shared LinkedList of AddressBean to the rows of AddressListActivity and handles three
 * actions per row: edit opens AddressAddActivity, the default marker posts a set-default request,
 * and delete asks for confirmation and then posts a delete request. Each request callback shows
 * the shared WaitingDialog in onBefore and hides it in onAfter. On success the callback changes
 * the same list in place and then calls notifyDataSetChanged. The adapter keeps the caller's list
 * reference rather than a copy, so the activity and the adapter see the same entries in the same
 * order.
 */
package com.zalbenia.zhaozhubao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.activity.AddressListActivity;
import com.zalbenia.zhaozhubao.bean.AddressBean;
import com.zalbenia.zhaozhubao.bean.NestedResultBean;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.StringUtils;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class AddressListAdapter extends BaseAdapter {
	
	private WaitingDialog loadingDialog;
	
	/**
	 * Package-visible so that EditClickListener and the dialogs built by the row listeners can use
	 * it as their Context.
	 */
	AddressListActivity activity;//在内部类中使用
	
	private LayoutInflater inflater;
	
	private LinkedList<AddressBean> addresses;
	
	/**
	 * The context is cast to AddressListActivity, so passing any other Context throws
	 * ClassCastException.
	 */
	public AddressListAdapter(Context context, LinkedList<AddressBean> addresses, WaitingDialog loadingDialog) {
		this.activity = (AddressListActivity) context;//在内部类中使用
		this.inflater = LayoutInflater.from(context);
		this.addresses = addresses;
		this.loadingDialog = loadingDialog;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
		return addresses == null ? 0 : addresses.size();
	}
	
	@Override
	public Object getItem(int position) {
		return addresses == null ? null : addresses.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift after a delete or a move to the front.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressListViewHolder holder = null;
		
		if (convertView == null) {
			// A new row is inflated only when there is no recycled view. Its holder is stored as
			// the tag so that later binds skip the findViewById lookups.
			convertView = inflater.inflate(R.layout.item_address_list, null);
			holder = new AddressListViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AddressListViewHolder) convertView.getTag();
		}
		
		AddressBean address = addresses.get(position);
		
		bindView(holder, address);
		// Listeners are rebuilt on every bind; otherwise a recycled view would keep the address
		// and position of the row it showed before.
		bindListeners(holder, address, position);
		
		return convertView;
	}

	private void bindView(AddressListViewHolder holder, AddressBean address) {
		holder.nameView.setText(address.getReceiveName());
		holder.phoneView.setText(StringUtils.replaceRange(address.getMobilePhone(), 3, 4, "*"));
		holder.addressView.setText(address.getAddress());
		// Status 1 marks the default address and gets the checked icon. Any other status shows the
		// unchecked icon.
		if (address.getStatus() == 1) {
			holder.defaultSelectView.setImageResource(R.mipmap.address_check);
		} else {
			holder.defaultSelectView.setImageResource(R.mipmap.address_uncheck);
		}
	}

	private void bindListeners(AddressListViewHolder holder, AddressBean address, final int position) {
		holder.editButton.setOnClickListener(new EditClickListener(this, address));
		holder.defaultSelectView.setOnClickListener(new DefaultClickListener(address, position));
		holder.deleteButton.setOnClickListener(new DeleteClickListener(address, addresses));
	}
	
	/**
	 * addressId is a comma-separated id string. It is handed to the callback so the matching
	 * entries can be removed from the list once the server confirms.
	 */
	void deleteAddress(String addressId, HashMap<String, String> params, LinkedList<AddressBean> addresses) {
		OkHttpClientManager.getInstance().postAsyn("http://203.0.113.10:8081/manage/info/deleteaddress.action", params, new DeleteAddressCallback(activity, addresses, addressId));
	}

	public void setDefaultAddress(AddressBean selectAddress, int position) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", selectAddress.getId());
		// The user id is read from the application's user bean, so that bean must be set before
		// this is called, or getId() throws here before any request is sent.
		params.put("userId", AppApplication.getInstance().getUserBean().getId());
		OkHttpClientManager.getInstance().postAsyn("http://203.0.113.10:8081/manage/info/saveClaimGoodsDefault.action", params, new SetDefaultCallback(selectAddress, position));
	}

	public class AddressListViewHolder {
		public TextView nameView;
		public TextView phoneView;
		public TextView addressView;
		public ImageView defaultSelectView;
		
		public Button editButton;
		public Button deleteButton;
		
		public AddressListViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.address_list_name);
			phoneView = (TextView) view.findViewById(R.id.address_list_phone);
			addressView = (TextView) view.findViewById(R.id.address_list_address);
			defaultSelectView = (ImageView) view.findViewById(R.id.address_list_default_select);
			
			editButton = (Button) view.findViewById(R.id.address_list_button1);
			deleteButton = (Button) view.findViewById(R.id.address_list_button2);
		}
	}
	
	private class DefaultClickListener implements View.OnClickListener {
		AddressBean address;
		private int position;

		public DefaultClickListener(AddressBean address, int position) {
			this.address = address;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Clicking the address that is already the default returns early, so no request is
			// sent.
			for (AddressBean a : addresses) {
				if (a.getStatus() == 1 && a.getId().equals(address.getId())) {
					return;
				}
			}
			
			//设置为默认地址
			setDefaultAddress(address, position);
		}
	}
	
	/**
	 * Keeps the clicked address and the row index it had at click time. On success the index is
	 * used to move that entry to the front.
	 */
	public class SetDefaultCallback extends ResultCallback<NestedResultBean> {
		private AddressBean address;
		private int position;

		@Override
		public void onResponse(NestedResultBean response, int id) {
			handleResponse(response, id);
        }
		
        public SetDefaultCallback(AddressBean address, int position) {
			this.address = address;
			this.position = position;
		}

		@Override
		public void onAfter() {
			super.onAfter();
			
			loadingDialog.hideLoading();
		}
		
		@Override
		public void onBefore(com.squareup.okhttp.Request request) {
			super.onBefore(request);
			
			loadingDialog.showLoading();
		}

		@Override
		public void onError(com.squareup.okhttp.Request request, Exception e) {
			ToastUtils.showShortRes(activity, R.string.request_fail, 2);
		}

		public void handleResponse(NestedResultBean result, int id) {
			if (id == 200 && result != null) {
				try {
					if (result.getMessage()) {
						// On success every entry is set to status 0 and the chosen one to 1, so it
						// becomes the only default. With more than one entry, the entry at
						// position is removed and the chosen address is put back at index 0. For
						// example, choosing position 2 of [A,B,C] gives [C,A,B].
						for (AddressBean addressBean : addresses) {
							addressBean.setStatus(0);
						}
						this.address.setStatus(1);
						if (addresses.size() > 1) {
							addresses.remove(position);
							addresses.addFirst(address);
						}
						
						notifyDataSetChanged();
					} else {
						// A false flag shows the server's nested result string. Any exception,
						// including one from a null result, is only printed.
						ToastUtils.showShort(activity, result.getResult().getResult(), 2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	class DeleteClickListener implements View.OnClickListener {
		AddressBean address;
		/**
		 * A reference to the adapter's own list, not a copy, so the delete callback removes
		 * entries from the list this adapter shows.
		 */
		LinkedList<AddressBean> addresses;
		//外部适配器
		final AddressListAdapter adapter = AddressListAdapter.this;

		public DeleteClickListener(AddressBean address, LinkedList<AddressBean> addresses) {
			this.address = address;
			this.addresses = addresses;
		}

		@Override
		public void onClick(View v) {
			// Deletion waits for confirmation. DeleteConfirmListener builds the request from this
			// listener's address, list and adapter fields.
			ConfirmHintDialog dialog = new ConfirmHintDialog(activity, R.string.delete_address_hint);
			dialog.setConfirmListener(new DeleteConfirmListener(this));
			dialog.show();
		}
	}

	private class DeleteAddressCallback extends ResultCallback<NestedResultBean> {
		private AddressListActivity activity;
		private LinkedList<AddressBean> addresses;
		private String addressIds;

		@Override
		public void onResponse(NestedResultBean response, int id) {
			handleResponse(response, id);
        }
		
        public DeleteAddressCallback(AddressListActivity activity, LinkedList<AddressBean> addresses, String addressIds) {
			this.activity = activity;
			this.addresses = addresses;
			this.addressIds = addressIds;
		}

		@Override
		public void onAfter() {
			super.onAfter();
			
			loadingDialog.hideLoading();
		}
		
		@Override
		public void onBefore(com.squareup.okhttp.Request request) {
			super.onBefore(request);
			
			loadingDialog.showLoading();
		}

		@Override
		public void onError(com.squareup.okhttp.Request request, Exception e) {
			ToastUtils.showShortRes(activity, R.string.request_fail, 2);
		}

		public void handleResponse(NestedResultBean result, int id) {
			// If id is not 200 or the body is null, nothing is shown and the list stays unchanged.
			if (id == 200 && result != null) {
				try {
					if (result.getMessage()) {
						ToastUtils.showShortRes(activity, R.string.delete_shopping_car_success, 2);
						// addressIds may hold several ids joined by commas. Each entry whose id
						// matches any of them is removed through the iterator, which avoids
						// ConcurrentModificationException during the loop.
						String[] splits = addressIds.split(",");
						for (Iterator<AddressBean> iterator = addresses.iterator(); iterator.hasNext();) {
							AddressBean address = iterator.next();
							for (String addressId : splits) {
								if (addressId.equals(address.getId())) {
									iterator.remove();
								}
							}
						}
						notifyDataSetChanged();
						// Once the list is empty, the activity is asked to reload its addresses.
						if (addresses.size() <= 0) {
							activity.refreshAddresses();
						}
					} else {
						ToastUtils.showShort(activity, result.getResult().getResult(), 2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
