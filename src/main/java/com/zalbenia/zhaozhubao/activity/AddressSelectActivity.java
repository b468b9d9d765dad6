/*
 * Lets the user pick a delivery address for an order from a list passed in as "intent_data", and
 * posts the choice on the EventBus. The title's save button is relabelled to open
 * AddressListActivity with this list. When that screen closes, it posts its list as
 * ADDRESS_SELECT_TYPE, which this activity copies into its own list. Tapping an address posts it
 * as ADDRESS_SUBMIT_ORDER_TYPE_1. Leaving without a pick posts the whole list as
 * ADDRESS_SUBMIT_ORDER_TYPE_2.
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
 * 选择收货地址
 */
public class AddressSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TitleBackView titleView;
	public PtrFrameLayout refreshLayout;
	ImageView backToTopButton;
	private ListView addressListView;

	EmptyStateView tipsController;
	com.zalbenia.zhaozhubao.adapter.AddressSelectAdapter addressAdapter;
	WaitingDialog loadingDialog;

	/**
	 * This field is replaced in setupViews by the intent's list, and the adapter holds that
	 * instance. Later updates therefore change the list in place instead of reassigning it.
	 */
	ArrayList<AddressBean> addresses = new ArrayList<AddressBean>();

	Context context = this;

	private int pageSize = AppConstants.DEFAULT_COUNT;
	// 查询的起始位置
	int offset;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(IntentDataEvent event) {
		try {
			if (event.getmViewType() == IntentDataEvent.ADDRESS_SELECT_TYPE) {
				// The cast matches the LinkedList that AddressListActivity posts with this type.
				LinkedList<AddressBean> addressList = (LinkedList<AddressBean>) event.getData();
				if (addressList != null) {
					// Clearing and refilling keeps the adapter's list instance while replacing its
					// contents.
					clearAddresses();
					addresses.addAll(addressList);
					addressAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.reportException(context, e);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_address_select);

		initViews();
		setupViews();
	}

	private void initViews() {
		titleView = (TitleBackView) findViewById(R.id.view_root);
		addressListView = (ListView) findViewById(R.id.address_select);
		refreshLayout = (PtrFrameLayout) findViewById(R.id.view_frame);
		backToTopButton = (ImageView) findViewById(R.id.diamond_up);
		LinearLayout tipsView = (LinearLayout) findViewById(R.id.tipsview);
		tipsController = new EmptyStateView(context, tipsView, findViewById(R.id.address_select_root));
	}

	private void setupViews() {
		titleView.setTitleById(R.string.select_address_title);
		// The title bar's save button is reused as the entry point to the address management
		// screen.
		titleView.saveButton.setVisibility(View.VISIBLE);
		titleView.saveButton.setText(R.string.manager_str);
		// The adapter is given whatever list the intent carried.
		addresses = (ArrayList<AddressBean>) getIntent().getSerializableExtra("intent_data");
		loadingDialog = new WaitingDialog(context);
		addressAdapter = new com.zalbenia.zhaozhubao.adapter.AddressSelectAdapter(context, addresses, loadingDialog);
		addressListView.setAdapter(addressAdapter);

		MaterialHeader materialHeader = AppApplication.getInstance().createHeader(context, refreshLayout);
		refreshLayout.setHeaderView(materialHeader);
		refreshLayout.addPtrUIHandler(materialHeader);
		refreshLayout.setPtrHandler(new AddressSelectRefreshListener(this));

		backToTopButton.setOnClickListener(this);
		titleView.saveButton.setOnClickListener(this);
		addressListView.setOnItemClickListener(this);

	}

	/**
	 * Requests one page of the user's addresses at firstResult = offset. The reply goes to
	 * AddressSelectLoadCallback.
	 */
	final void loadAddresses() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", AppApplication.getInstance().getUserBean().getId());
		params.put("pageSize", pageSize + "");
		params.put("firstResult", offset + "");
		OkHttpClientManager.getInstance().postAsyn("http://203.0.113.10:8081/manage/info/queryIsMyAddressById.action", params, new AddressSelectLoadCallback(this));
	}

	/**
	 * Shows the empty-address state, whose add action is AddressSelectAddClickListener; no request
	 * is made.
	 */
	public void refreshAddresses() {
		tipsController.showEmptyAddress(null, new AddressSelectAddClickListener(this));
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
		tipsController.showLoadingException(new AddressSelectRetryListener(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped address goes back to the order screen, and this screen closes at once.
		EventBus.getDefault().post(new IntentDataEvent(IntentDataEvent.ADDRESS_SUBMIT_ORDER_TYPE_1, addresses.get(position)));
		finish();
	}

	/**
	 * Returns paging to offset 0 and scrolls to the top when the list has rows.
	 */
	final void resetPaging() {
		if (addresses.size() > 0) {
			addressListView.setSelection(0);
		}
		offset = 0;

	}

	/**
	 * For example, with a page size of 10, offsets go 0, 10, 20 across calls.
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
			startActivity(new Intent(context, AddressAddActivity.class));
		} else if (id == R.id.view_save) {// 管理地址
			// Passes the current list under the "intent_data" key that AddressListActivity reads
			// as its starting list.
			Intent intent = new Intent(context, AddressListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("intent_data", addresses);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (id == R.id.view_back) {
			// Without a pick, the whole current list is posted so the order screen can use the
			// latest addresses.
			EventBus.getDefault().post(new IntentDataEvent(IntentDataEvent.ADDRESS_SUBMIT_ORDER_TYPE_2, addresses));
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Posts the same event as the title back button, but leaves closing the screen to the
		// default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			EventBus.getDefault().post(new IntentDataEvent(IntentDataEvent.ADDRESS_SUBMIT_ORDER_TYPE_2, addresses));
		}
		return super.onKeyDown(keyCode, event);
	}
}
