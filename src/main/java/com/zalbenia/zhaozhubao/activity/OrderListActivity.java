/*
 * Shows the order rows for the order id passed in the intent. requestOrders posts that id with
 * pageSize and firstResult, and OrderListCallback handles the reply. The refresh and load-more
 * handlers move the offset through resetPage and loadNextPage, and the orders list is shared with
 * the adapter, so changes show once the adapter is notified. On failure the list is emptied and
 * the tips view offers a retry.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.adapter.OrderListAdapter;
import com.zalbenia.zhaozhubao.bean.OrderListBean;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.EmptyStateView;
import com.zalbenia.zhaozhubao.view.TitleBackView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//订单列表
public class OrderListActivity extends Activity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		initViews();
		initData();
	}

	private void initViews() {
		titleView = (TitleBackView) findViewById(R.id.view_root);
		backToTopIcon = (ImageView) findViewById(R.id.diamond_up);
		listView = (ListView) findViewById(R.id.diamond_list);
		ptrFrame = (PtrFrameLayout) findViewById(R.id.view_frame);
		LinearLayout empty = (LinearLayout) findViewById(R.id.tipsview);
		tipsView = new EmptyStateView(context, empty, findViewById(R.id.diamond_list_root));
		loadMoreFoot = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_loading_foot, null);
	}

	// 初始化数据
	private void initData() {
		titleView.setTitleById(R.string.order_list_title);
		// May be null when the intent lacks "intent_data"; it is sent as is.
		orderId = this.getIntent().getStringExtra("intent_data");
		loadingDialog = new WaitingDialog(context);
		// 初始化加载更多页脚
		ptrFrame.setLoadMoreView(loadMoreFoot, listView, new OrderListLoadMoreHandler(this));
		// The adapter holds the same orders instance, so clearOrders empties what it displays.
		listView.setAdapter(orderAdapter = new OrderListAdapter(context, orders, this));
		// 创建头部视图
		MaterialHeader header = AppApplication.getInstance().createHeader(
				context, ptrFrame);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		// 设置刷新回调事件
		ptrFrame.setPtrHandler(new OrderListRefreshHandler(this));
		backToTopIcon.setOnClickListener(this);
		requestOrders();
	}

	final void requestOrders() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderid", orderId);
		params.put("pageSize", pageSize + "");
		// With pageSize 500, the first request uses firstResult 0 and the next 500.
		params.put("firstResult", firstResult + "");
		OkHttpClientManager.getInstance().postAsyn(
				"http://203.0.113.1:8081/manage/order/getMyorderDetailByOrderId.action", params,
				new OrderListCallback(this));

	}

	/**
	 * Empties the list and shows a retry view whose listener can request again.
	 */
	final void onRequestFailed() {
		ToastUtils.showShortRes(context, R.string.request_fail,
				2);
		clearOrders();
		tipsView.showLoadingException(new OrderListRetryListener(this));
	}

	final void clearOrders() {
		orders.clear();
	}

	/**
	 * Only advances the offset, for example 0 to 500 to 1000; a separate requestOrders call
	 * fetches the page.
	 */
	final void loadNextPage() {
		this.firstResult = this.firstResult + pageSize;
	}

	// 重置分页
	final void resetPage() {
		// Scrolls to the top only when rows exist, then restarts paging at offset 0.
		if (orders.size() > 0) {
			// 回滚到顶部
			listView.setSelection(0);
		}
		firstResult = 0;
	}

	TitleBackView titleView;
	ImageView backToTopIcon;
	private ListView listView;
	ArrayList<OrderListBean> orders = new ArrayList<OrderListBean>();
	OrderListAdapter orderAdapter;
	Context context = this;
	/**
	 * Page size sent to the server and the step used by loadNextPage.
	 */
	int pageSize = 500;
	int firstResult;
	private RelativeLayout loadMoreFoot;
	PtrFrameLayout ptrFrame;
	EmptyStateView tipsView;
	WaitingDialog loadingDialog;
	private String orderId;

	@Override
	public void onClick(View view) {
		// Jumps to the first row and hides the back-to-top icon until something shows it again.
		if (view.getId() == R.id.diamond_up) {
			// 回滚到顶部
			listView.setSelection(0);
			backToTopIcon.setVisibility(View.GONE);
		}
	}
}
