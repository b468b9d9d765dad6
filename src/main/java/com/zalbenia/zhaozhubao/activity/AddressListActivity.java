/*
 * Lists the user's saved addresses and lets the user open one or add another. The list starts from
 * an ArrayList passed as "intent_data", or from a paged server query when that extra is missing or
 * empty. Addresses added or edited on other screens arrive as IntentDataEvents on the EventBus.
 * They are merged into the same LinkedList the adapter shows. Leaving through the title back
 * button or the back key posts that list as ADDRESS_SELECT_TYPE, together with a SUBMIT_ORDER_TYPE
 * refresh event.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.AddressBean;
import com.zalbenia.zhaozhubao.bean.event.IntentDataEvent;
import com.zalbenia.zhaozhubao.bean.event.RefreshEvent;
import com.zalbenia.zhaozhubao.constants.AppConstants;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.EmptyStateView;
import com.zalbenia.zhaozhubao.view.TitleBackView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 我的地址
 */
public class AddressListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TitleBackView titleView;
	public PtrFrameLayout refreshLayout;
	ImageView backToTopButton;
	private ListView addressListView;

	EmptyStateView tipsController;
	com.zalbenia.zhaozhubao.adapter.AddressListAdapter addressAdapter;
	WaitingDialog loadingDialog;

	/**
	 * The single list instance shared with the adapter. Handlers change it in place and then
	 * notify the adapter.
	 */
	LinkedList<AddressBean> addresses = new LinkedList<AddressBean>();

	Context context = this;

	/**
	 * The page size sent with each query; nextPage advances the offset by this amount.
	 */
	private int pageSize = AppConstants.DEFAULT_COUNT;
	// 查询的起始位置
	int offset;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * ADDRESS_LIST_TYPE_1 inserts a new address and ADDRESS_LIST_TYPE_2 updates an existing one by
	 * id. Any other type changes nothing but still refreshes the adapter.
	 */
	public void onEventMainThread(IntentDataEvent event) {
		try {
			if (event.getmViewType() == IntentDataEvent.ADDRESS_LIST_TYPE_1) {
				AddressBean address = (AddressBean) event.getData();

				tipsController.clear();

				if (addresses.size() > 0) {
					// A default address (status 1) stays on top. For example, [A (default), B]
					// plus N becomes [A, N, B], while [A, B] with no default becomes [N, A, B].
					if (addresses.get(0).getStatus() == 1) {// 如果原来存在默认地址
						addresses.add(1, address);
					} else {
						addresses.addFirst(address);
					}
				} else {
					addresses.add(address);
				}

				// Only true when the list was empty before, so the first address ever added
				// becomes the default.
				if (addresses.size() == 1) {// 列表中只有新添加的地址时, 将其设为默认地址
					addressAdapter.setDefaultAddress(address, 0);
				}
			} else if (event.getmViewType() == IntentDataEvent.ADDRESS_LIST_TYPE_2) {
				AddressBean address = (AddressBean) event.getData();

				// Copies the edited fields into the matching entry in place, stopping at the first
				// equal id. An id that is not found changes nothing.
				for (AddressBean addressBean : addresses) {
					if (addressBean.getId().equals(address.getId())) {
						addressBean.replace(address);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.reportException(context, e);
		} finally {
			// Runs even after a caught exception, so the list view always reflects the current
			// contents.
			addressAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays registered until onDestroy, so events posted while another screen is on top are
		// still applied.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_address_list);

		initViews();
		setupViews();
	}

	private void initViews() {
		titleView = (TitleBackView) findViewById(R.id.view_root);
		addressListView = (ListView) findViewById(R.id.address_list);
		refreshLayout = (PtrFrameLayout) findViewById(R.id.view_frame);
		backToTopButton = (ImageView) findViewById(R.id.diamond_up);
		LinearLayout tipsView = (LinearLayout) findViewById(R.id.tipsview);
		// The tips view is built around the list's root view rather than the ListView alone.
		tipsController = new EmptyStateView(context, tipsView, findViewById(R.id.address_list_root));
	}

	private void setupViews() {
		titleView.setTitleById(R.string.me_address_str);
		loadingDialog = new WaitingDialog(context);

		MaterialHeader materialHeader = AppApplication.getInstance().createHeader(context, refreshLayout);
		refreshLayout.setHeaderView(materialHeader);
		refreshLayout.addPtrUIHandler(materialHeader);
		// Pull-to-refresh is handled by AddressListRefreshListener, which is given this activity.
		refreshLayout.setPtrHandler(new AddressListRefreshListener(this));

		findViewById(R.id.address_list_add).setOnClickListener(this);
		backToTopButton.setOnClickListener(this);
		addressListView.setOnItemClickListener(this);
		titleView.backButton.setOnClickListener(this);

		@SuppressWarnings("unchecked")
		ArrayList<AddressBean> addressList = (ArrayList<AddressBean>) getIntent().getSerializableExtra("intent_data");
		// A non-empty passed list is shown without any network request.
		if (addressList != null && addressList.size() > 0) {
			addresses.addAll(addressList);
		} else {
			loadAddresses();
		}

		// Created after the list is filled, and it holds that same LinkedList instance.
		addressAdapter = new com.zalbenia.zhaozhubao.adapter.AddressListAdapter(context, addresses, loadingDialog);
		addressListView.setAdapter(addressAdapter);
	}

	/**
	 * Requests one page of the user's addresses, starting at firstResult = offset. The reply goes
	 * to AddressListLoadCallback.
	 */
	final void loadAddresses() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", AppApplication.getInstance().getUserBean().getId());
		params.put("pageSize", pageSize + "");
		params.put("firstResult", offset + "");
		OkHttpClientManager.getInstance().postAsyn("http://203.0.113.10:8081/manage/info/queryIsMyAddressById.action", params, new AddressListLoadCallback(this));
	}

	/**
	 * Shows the empty-address state, whose add action is AddressListAddClickListener; it does not
	 * query the server.
	 */
	public void refreshAddresses() {
		tipsController.showEmptyAddress(null, new AddressListAddClickListener(this));
	}

	final void clearAddresses() {
		addresses.clear();
	}

	/**
	 * A failed load empties the list and shows the error state with a retry listener.
	 */
	final void onLoadFailed() {
		ToastUtils.showShortRes(context, R.string.request_fail, 2);
		clearAddresses();
		tipsController.showLoadingException(new AddressListRetryListener(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes only the id of the tapped address to OrderListActivity.
		Intent watchIntent = new Intent(context, OrderListActivity.class);
		watchIntent.putExtra("intent_data", addresses.get(position).getId());
		startActivity(watchIntent);
	}

	/**
	 * Starts paging over from offset 0 and scrolls back to the top when there are rows.
	 */
	final void resetPaging() {
		if (addresses.size() > 0) {
			addressListView.setSelection(0);
		}
		offset = 0;

	}

	/**
	 * For example, with a page size of 10, successive calls give offsets 10, 20, 30.
	 */
	final void nextPage() {
		offset += pageSize;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.diamond_up) {
			addressListView.setSelection(0);
			backToTopButton.setVisibility(View.GONE);
		} else if (id == R.id.address_list_add) {// 增加另一个地址
			Intent intent = new Intent(context, AddressAddActivity.class);
			context.startActivity(intent);
		} else if (id == R.id.view_back) {
			// Sends the possibly edited list back as ADDRESS_SELECT_TYPE and asks order screens to
			// refresh, then closes this screen.
			EventBus.getDefault().post(new IntentDataEvent(IntentDataEvent.ADDRESS_SELECT_TYPE, addresses));
			EventBus.getDefault().post(new RefreshEvent(RefreshEvent.SUBMIT_ORDER_TYPE));
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Posts the same two events as the title back button, but leaves closing the screen to the
		// default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			EventBus.getDefault().post(new IntentDataEvent(IntentDataEvent.ADDRESS_SELECT_TYPE, addresses));
			EventBus.getDefault().post(new RefreshEvent(RefreshEvent.SUBMIT_ORDER_TYPE));
		}
		return super.onKeyDown(keyCode, event);
	}
}
