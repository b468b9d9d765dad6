/*
 * Shows the user's shopping cart as a pinned-header expandable list, loads it with an async POST
 * keyed by the current user id, and keeps selection totals in step with the list. The data sits in
 * two parallel lists, groups and itemLists, which are also handed to ShoppingCarAdapter. Each
 * selection change recomputes a group's amount and count, then refreshTitles and updateGroupHeader
 * repaint the title, pay button and header. setMode swaps between a pay bar with the normal title
 * and a delete bar with the edit title. EventBus events close the screen or clear and reload it,
 * and most actions treat group 0 as the whole cart.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.adapter.ShoppingCarAdapter;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.bean.ShoppingCarBean;
import com.zalbenia.zhaozhubao.bean.ShoppingCarGroupBean;
import com.zalbenia.zhaozhubao.bean.event.FinishViewEvent;
import com.zalbenia.zhaozhubao.bean.event.RefreshEvent;
import com.zalbenia.zhaozhubao.bean.event.ShoppingCarEvent;
import com.zalbenia.zhaozhubao.diamond.DialogUtils;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.DensityUtils;
import com.zalbenia.zhaozhubao.util.StringUtils;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;
import com.zalbenia.zhaozhubao.view.EmptyStateView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;
import com.ryg.expandable.ui.PinnedHeaderExpandableListView;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 购物车界面
 */
public class ShoppingCarActivity extends Activity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener,
		ShoppingCarAdapter.SelectionListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener,
		PinnedHeaderExpandableListView.OnHeaderClickListener {

	/**
	 * Values accepted by setMode; any other value is stored in mode but leaves the bars and titles
	 * as they were.
	 */
	public static final int MODE_NORMAL = 0;
	public static final int MODE_EDIT = 1;

	private RelativeLayout normalRoot; // 普通模式根布局
	private RelativeLayout editRoot; // 编辑模式根布局

	public LinearLayout payLayout; // 支付根布局
	public LinearLayout deleteLayout; // 删除根布局
	public EmptyStateView emptyView;
	private RelativeLayout listRoot;
	PtrFrameLayout refreshLayout;
	public PinnedHeaderExpandableListView listView;
	ShoppingCarAdapter adapter;
	WaitingDialog loadingDialog;
	/**
	 * Index i of groups holds the totals and select flag for the items in itemLists.get(i); these
	 * same list objects go to the adapter's constructor, and the code edits them in place and then
	 * calls notifyDataSetChanged.
	 */
	ArrayList<ShoppingCarGroupBean> groups = new ArrayList<ShoppingCarGroupBean>();
	ArrayList<ArrayList<ShoppingCarBean>> itemLists = new ArrayList<ArrayList<ShoppingCarBean>>();
	Context context = this;

	private TextView editView; // 编辑
	private CheckBox selectAllCheckBox; // 支付根布局全选
	private Button payButton;
	private TextView goldText;

	private CheckBox deleteSelectAllCheckBox; // 删除根布局全选
	private Button deleteButton;

	private ImageView backIcon;
	private ImageView cancelIcon;
	private TextView titleText;
	private TextView editTitleText;
	/**
	 * Last value passed to setMode, MODE_NORMAL or MODE_EDIT.
	 */
	public int mode;
	private TextView selectAllText;
	private ImageView scrollTopIcon;


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so the finished activity no longer receives
		// FinishViewEvent or RefreshEvent.
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(FinishViewEvent event) {
		try {
			// Only the shopping-car view type closes this screen; exceptions are reported instead
			// of being thrown back into the event bus.
			if (event.getmViewType() == FinishViewEvent.SHOPPING_CAR_VIEW) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.reportException(this, e);
		}
	}

	public void onEventMainThread(RefreshEvent event) {
		try {
			if(event.getmViewType()==RefreshEvent.SHOPPING_CAR_TYPE){
				// The lists are emptied first, so refreshTitles shows zero items and zero checked
				// until loadCart's callback fills them again.
				clearData();
				setMode(MODE_NORMAL);
				refreshTitles();
				loadCart();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.reportException(this, e);
		}
	}

	/**
	 * 创建页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_shopping_car);

		// bindViews must run first, because setupViews uses every field it assigns.
		bindViews();
		setupViews();
	}

	/**
	 * 绑定视图
	 */
	private void bindViews() {
		// 标题及列表视图
		normalRoot = (RelativeLayout) findViewById(R.id.view_shopping_car_root_1);
		backIcon = (ImageView) findViewById(R.id.view_shopping_car_back);
		titleText = (TextView) findViewById(R.id.view_shopping_car_title_1);
		editView = (TextView) findViewById(R.id.view_shopping_car_edit);
		editRoot = (RelativeLayout) findViewById(R.id.view_shopping_car_root_2);
		cancelIcon = (ImageView) findViewById(R.id.view_shopping_car_cancle);
		editTitleText = (TextView) findViewById(R.id.view_shopping_car_title_2);
		selectAllText = (TextView) findViewById(R.id.view_shopping_car_select_all);
		listRoot = (RelativeLayout) findViewById(R.id.diamond_list_root);
		refreshLayout = (PtrFrameLayout) findViewById(R.id.view_frame);
		listView = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);

		// 底部结算跟布局
		payLayout = (LinearLayout) findViewById(R.id.shopping_car_pay_root);
		selectAllCheckBox = (CheckBox) findViewById(R.id.shopping_car_select_all);
		goldText = (TextView) findViewById(R.id.shopping_car_gold);
		payButton = (Button) findViewById(R.id.shopping_car_pay);

		// 底部删除根布局
		deleteLayout = (LinearLayout) findViewById(R.id.shopping_car_delete_root); // 删除根布局
		deleteSelectAllCheckBox = (CheckBox) findViewById(R.id.shopping_car_delete_select_all);
		deleteButton = (Button) findViewById(R.id.shopping_car_delete);

		// 跳转到顶部
		scrollTopIcon = (ImageView) findViewById(R.id.diamond_up);

		LinearLayout tipsView = (LinearLayout) findViewById(R.id.tipsview);
		// Shared by showRequestFailed and showEmpty, which switch between the list and the tips
		// view.
		emptyView = new EmptyStateView(context, tipsView, listRoot);
	}

	/**
	 * 设置视图
	 */
	private void setupViews() {
		// Created before the adapter because the adapter receives it in its constructor.
		loadingDialog = new WaitingDialog(context);

		payButton.setOnClickListener(this);
		editView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		cancelIcon.setOnClickListener(this);
		scrollTopIcon.setOnClickListener(this);
		selectAllText.setOnClickListener(this);
		selectAllCheckBox.setOnCheckedChangeListener(this);
		deleteSelectAllCheckBox.setOnCheckedChangeListener(this);

		listView.setAdapter(adapter = new ShoppingCarAdapter(
				(ShoppingCarActivity) context, groups, itemLists, this,
				loadingDialog));

		if (listView.getCount() > 0) {
			for (int i = 0, count = (listView.getCount() - 1); i < count; i++) {
				listView.expandGroup(i);
			}
		}

		MaterialHeader header = AppApplication.getInstance().createHeader(
				context, refreshLayout);
		refreshLayout.setHeaderView(header);
		// Pull-to-refresh goes through this handler, which gets a reference to this activity.
		refreshLayout.setPtrHandler(new ShoppingCarRefreshHandler(this));
		listView.setOnHeaderUpdateListener(this);
		listView.setOnChildClickListener(this);
		listView.setOnGroupClickListener(this, this, false);
		// Starts in normal mode with a zero title; the real counts appear only after loadCart's
		// callback.
		setMode(MODE_NORMAL);
		refreshTitles();
		loadCart();
	}

	/**
	 * 加载购物车
	 */
	public void loadCart() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The current user's id is the only parameter; ShoppingCarCallback handles the reply.
		map.put("userid", AppApplication.getInstance().getUserBean().getId());
		OkHttpClientManager
				.getInstance()
				.postAsyn("http://203.0.113.10:8081/manage/order/shoppingCartListByUserId.action",map,
						new ShoppingCarCallback(
								this));
	}

	/**
	 * 清空数据
	 */
	final void clearData() {
		itemLists.clear();
		groups.clear();
		// Without this notify the adapter would still hold rows for items that were just cleared.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 显示请求失败
	 */
	final void showRequestFailed() {
		ToastUtils.showShortRes(context, R.string.request_fail, 2);
		// The data is cleared and both bottom bars plus the edit and select-all controls are
		// hidden, so no action is offered against an empty list; the retry listener lets the user
		// ask again.
		clearData();
		emptyView
				.showLoadingException(new ShoppingCarRetryListener(this));
		payLayout.setVisibility(View.GONE);
		deleteLayout.setVisibility(View.GONE);
		editView.setVisibility(View.GONE);
		selectAllText.setVisibility(View.GONE);
	}

	/**
	 * 显示数据为空
	 */
	public void showEmpty() {
		// Unlike showRequestFailed this keeps the data lists as they are and only swaps the views.
		emptyView.showEmptyCart(null,
				new ShoppingCarJumpListener(this));
		payLayout.setVisibility(View.GONE);
		deleteLayout.setVisibility(View.GONE);
		editView.setVisibility(View.GONE);
		selectAllText.setVisibility(View.GONE);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both select-all boxes act on group 0 only, whichever one fired. Before the cart has loaded
		// there is no group 0, and a tick does nothing.
		if (itemLists.size() <= 0) {
			return;
		}
		View header = listView.getHeaderView();
		if (isChecked) {
			selectGroup(0);
		} else {
			deselectGroup(0);
		}
		// The header is always repainted for group 0, whichever box fired.
		updateGroupHeader(header, 0);
	}

	/**
	 * Sums Double.valueOf of each checked item's price in one group, stores the sum and count on
	 * the group bean and returns the sum. Example: prices 100, 250.5 and 80 with the first two
	 * checked give 350.5 and a count of 2. A position past the last group skips the update but
	 * still refreshes the titles and returns 0.
	 */
	public double refreshGroup(int position) {
		/** 总价 */
		double priceAmount = 0;
		/** 总数 */
		int amount = 0;
		if (itemLists.size() - 1 >= position) {
			List<ShoppingCarBean> list = itemLists.get(position);
			int size = list.size();
			for (int j = 0; j < size; j++) {
				ShoppingCarBean shoppingCarBean = list.get(j);
				if (shoppingCarBean.isCheck()) {
					priceAmount += Double
							.valueOf(shoppingCarBean.getPrice());
					amount += 1;
				}

			}
			ShoppingCarGroupBean groupBean = groups.get(position);
			groupBean.setAmountMoney(priceAmount);
			groupBean.setSelectCount(amount);

			adapter.notifyDataSetChanged();
		}

		refreshTitles();

		/** 返回总价 */
		return priceAmount;
	}

	/**
	 * 获取全部商品金额
	 */
	public double calculateTotal() {
		// Sums every item in every group, whether checked or not.
		double priceAmount = 0;
		int groupLength = itemLists.size();
		for (int i = 0; i < groupLength; i++) {
			List<ShoppingCarBean> list = itemLists.get(i);
			int childLength = list.size();
			for (int j = 0; j < childLength; j++) {
				ShoppingCarBean shoppingCarBean = list.get(j);
				priceAmount += Double.valueOf(shoppingCarBean.getPrice());
			}
		}
		return priceAmount;
	}

	/**
	 * 取消选择分组
	 */
	public void deselectGroup(int position) {
		// The guard only checks that some group exists; it does not check that position is in
		// range.
		if (itemLists.size() > 0) {
			List<ShoppingCarBean> list = itemLists.get(position);
			int childLength = list.size();
			for (int j = 0; j < childLength; j++) {
				ShoppingCarBean shoppingCarBean = list.get(j);
				// Every item is unchecked, so the group totals can be set to zero without summing.
				shoppingCarBean.setIsCheck(false);
			}
			ShoppingCarGroupBean groupBean = groups.get(position);
			groupBean.setAmountMoney(0.0);
			groupBean.setSelectCount(0);
			groupBean.setIsSelect(false);
			refreshTitles();
			adapter.notifyDataSetChanged();
			View view = listView.getHeaderView();
			// The pinned header is repainted for group 0 whatever position was passed.
			updateGroupHeader(view, 0);
		}
	}

	/**
	 * 全选分组
	 */
	public void selectGroup(int position) {
		// There is no bounds check. itemLists must have an entry at position, or get() throws
		// IndexOutOfBoundsException. The select-all boxes call it only once group 0 exists.
		List<ShoppingCarBean> list = itemLists.get(position);
		int length = list.size();
		double priceAmount = 0;
		int selectCount = 0;
		for (int i = 0; i < length; i++) {
			ShoppingCarBean shoppingCarBean = list.get(i);
			shoppingCarBean.setIsCheck(true);
			// Every item becomes checked, so each price counts. Example: prices 100, 200 and 50
			// give 350 and a select count of 3. Unlike deselectGroup this does not repaint the
			// pinned header; callers do that.
			priceAmount += Double.valueOf(shoppingCarBean.getPrice());
			selectCount += 1;
		}
		ShoppingCarGroupBean groupBean = groups.get(position);
		groupBean.setAmountMoney(priceAmount);
		groupBean.setSelectCount(selectCount);
		groupBean.setIsSelect(true);
		refreshTitles();
		adapter.notifyDataSetChanged();
	}

	public void refreshTitles() {
		// 更新标题数量
		int amount = 0;
		if (itemLists.size() > 0) {
			// The title counts all items in group 0, checked or not. Example: 5 items with 2
			// checked gives a title with 5 and a pay button with 2.
			amount = itemLists.get(0).size();
		}
		String title = getString(R.string.shopping_car_title, "" + amount);
		titleText.setText(title);
		editTitleText.setText(title);

		// 更新支付按钮状态
		int checkedAmount = getCheckedCount();
		String payText = getString(R.string.shopping_car_pay, "" + checkedAmount);
		payButton.setText(payText);
	}

	/**
	 * 获取选中个数
	 */
	private int getCheckedCount() {
		// Counts checked items across all groups; the pay button uses it to decide between
		// submitting and showing a prompt.
		int checkedAmount = 0;
		int groupLength = itemLists.size();
		for (int i = 0; i < groupLength; i++) {
			List<ShoppingCarBean> list = itemLists.get(i);
			int length = list.size();
			for (int j = 0; j < length; j++) {
				ShoppingCarBean diamondBean = list.get(j);
				if (diamondBean.isCheck()) {
					checkedAmount++;
				}
			}
		}
		return checkedAmount;
	}

	/**
	 * 设置模式
	 */
	final void setMode(int mode) {
		// The mode is stored before the views change, so it is set even for a value that matches
		// neither branch.
		this.mode = mode;
		if (mode == MODE_NORMAL) {
			showPayBar();
			showNormalTitle();
		} else if (MODE_EDIT == mode) {
			showDeleteBar();
			showEditTitle();
		}
	}

	/**
	 * 显示结算条
	 */
	public void showPayBar() {
		payLayout.setVisibility(View.VISIBLE);
		deleteLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示删除条
	 */
	public void showDeleteBar() {
		payLayout.setVisibility(View.GONE);
		deleteLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示普通标题
	 */
	public void showNormalTitle() {
		// Shows editView again after showRequestFailed or showEmpty hid it.
		editView.setVisibility(View.VISIBLE);
		normalRoot.setVisibility(View.VISIBLE);
		editRoot.setVisibility(View.GONE);
	}

	/**
	 * 显示编辑标题
	 */
	public void showEditTitle() {
		// Shows selectAllText again after showRequestFailed or showEmpty hid it.
		selectAllText.setVisibility(View.VISIBLE);
		normalRoot.setVisibility(View.GONE);
		editRoot.setVisibility(View.VISIBLE);
	}

	/**
	 * 提交订单
	 */
	public void submitOrder() {
		// Three lists built in step, so the i-th entries of the joined strings describe the same
		// item; each count is "1". Example: two checked items give two comma-separated ids and the
		// counts "1,1".
		ArrayList<String> odids = new ArrayList<String>();
		ArrayList<String> skuids = new ArrayList<String>();
		ArrayList<String> countnums = new ArrayList<String>();
		// Needs group 0 to exist; onClick calls this only when at least one item is checked, which
		// means a group has been loaded.
		List<ShoppingCarBean> shoppingCars = itemLists.get(0);
		for (ShoppingCarBean shoppingCarBean : shoppingCars) {
			if (shoppingCarBean.isCheck()) {
				odids.add(shoppingCarBean.getOdid());
				skuids.add(shoppingCarBean.getId());
				countnums.add("1");
			}
		}
		Intent intent = new Intent(context, SubmitOrderActivity.class);
		intent.putExtra(SubmitOrderActivity.SKU_ITEM_KEY, StringUtils.join(skuids, ","));
		intent.putExtra(SubmitOrderActivity.ORDER_LIST_ITEM_KEY, StringUtils.join(odids, ","));
		intent.putExtra(SubmitOrderActivity.COUNT_NUM_KEY, StringUtils.join(countnums, ","));
		// The amount is the pay bar's text as last painted by updateGroupHeader, not a fresh sum.
		intent.putExtra(SubmitOrderActivity.AMOUNT_KEY, goldText.getText().toString());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_shopping_car_back:
			finish();
			break;
		case R.id.view_shopping_car_cancle:
			finish();
			break;
		case R.id.view_shopping_car_edit:
			// Clears the selection before switching mode; clearSelectAll then unchecks the boxes,
			// whose listener may run deselectGroup(0) again.
			deselectGroup(0);
			setMode(MODE_EDIT);
			clearSelectAll();
			break;
		case R.id.view_shopping_car_select_all:
			// Clears the selection and returns to normal mode, the same steps as entering edit
			// mode but with the other mode.
			deselectGroup(0);
			setMode(MODE_NORMAL);
			clearSelectAll();
			break;
		case R.id.shopping_car_pay:
			int checked = getCheckedCount();
			// Submits only when something is checked; otherwise a dialog asks the user to choose
			// an item.
			if (checked > 0) {
				submitOrder();
			} else {
				DialogUtils.showSelectOneDialog(context);
			}
			break;
		case R.id.shopping_car_delete:
			// The dialog gets the item lists and the adapter, and the deletion is carried out from
			// there.
			DialogUtils.showDeleteProductDialog(context, itemLists, adapter);
			break;
		case R.id.diamond_up:
			// Jumps to the first row and hides the button until something shows it again.
			listView.setSelection(0);
			scrollTopIcon.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	final void clearSelectAll() {
		// Each setChecked(false) that changes a box fires onCheckedChanged with false, which
		// clears group 0's selection.
		if (deleteSelectAllCheckBox.isChecked()
				|| selectAllCheckBox.isChecked()) {
			deleteSelectAllCheckBox.setChecked(false);
			selectAllCheckBox.setChecked(false);
		}
	}

	/**
	 * 更新分组头
	 */
	public void updateGroupHeader(View v, int position) {
		// A negative position leaves the header as it is; any other value must index an existing
		// group.
		if (position >= 0) {
			TextView amountText = (TextView) v
					.findViewById(R.id.shopping_car_select_amount);
			TextView countTextView = (TextView) v
					.findViewById(R.id.shopping_car_count);

			ShoppingCarGroupBean groupBean = groups.get(position);
			ImageView iconView = (ImageView) v
					.findViewById(R.id.shopping_car_select);

			// 设置选中状态
			if (groupBean.isSelect()) {
				iconView.setImageResource(R.mipmap.ex_check);
			} else {
				iconView.setImageResource(R.mipmap.ex_uncheck);
			}
			// 设置金额
			amountText
					.setText(context.getString(R.string.money,
							"" + groupBean.getAmountMoney()));
			// The pay bar amount is overwritten from whichever group's header is painted. A double
			// is printed by concatenation, so 0.0 shows as "0.0" and 350.5 as "350.5".
			goldText.setText(getString(R.string.money, ""
					+ groupBean.getAmountMoney()));
			// 设置数量
			countTextView.setText(context.getString(
					R.string.shopping_car_diamond_amount_str,
					"" + groupBean.getSelectCount()));
		}
	}

	/**
	 * 重置分组头
	 */
	private void resetGroupHeader(View view) {
		ImageView iconView = (ImageView) view
				.findViewById(R.id.shopping_car_select);
		// Matches the state of a deselected group: unchecked icon, count "0" and amount "0.0".
		iconView.setImageResource(R.mipmap.ex_uncheck);
		TextView countTextView = (TextView) view
				.findViewById(R.id.shopping_car_count);
		countTextView.setText(context.getString(
				R.string.shopping_car_diamond_amount_str, "0"));
		TextView amountText = (TextView) view
				.findViewById(R.id.shopping_car_select_amount);
		amountText.setText(context.getString(R.string.money, "0.0"));
	}

	@Override
	public void onSelectionChanged(boolean selected, int position) {
		// Called from the adapter. With selected true and position 0 it runs the unchecked path of
		// onCheckedChanged directly, without touching the boxes; with any other position it checks
		// both boxes, whose listener then selects group 0.
		if (selected) {
			if (position == 0) {
				onCheckedChanged(selectAllCheckBox, false);
				onCheckedChanged(deleteSelectAllCheckBox, false);
			} else {
				selectAllCheckBox.setChecked(true);
				deleteSelectAllCheckBox.setChecked(true);
			}
		} else {
			// Group 0 loses its select flag while its items keep their checks.
			groups.get(0).setIsSelect(false);
			View header = listView.getHeaderView();
			updateGroupHeader(header, 0);
			// The listeners are detached so that unchecking the boxes does not run
			// deselectGroup(0) and uncheck every item; they are attached again right after.
			selectAllCheckBox.setOnCheckedChangeListener(null);
			deleteSelectAllCheckBox.setOnCheckedChangeListener(null);
			selectAllCheckBox.setChecked(false);
			deleteSelectAllCheckBox.setChecked(false);
			selectAllCheckBox.setOnCheckedChangeListener(this);
			deleteSelectAllCheckBox.setOnCheckedChangeListener(this);
		}
	}

	/**
	 * Refreshing runs through the PtrFrameLayout handler set in setupViews; this callback does
	 * nothing.
	 */
	@Override
	public void onRefresh() {
	}

	/**
	 * 创建悬浮分组头
	 */
	@Override
	public View getPinnedHeader() {
		View headerView = getLayoutInflater().inflate(
				R.layout.adapter_shopping_car_group1, null);
		// The header is 53dp tall, converted to pixels for this screen's density.
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(context, 53f)));
		// A new pinned header starts unchecked with zero totals until updatePinnedHeader() fills it.
		resetGroupHeader(headerView);
		return headerView;
	}

	/**
	 * 更新悬浮分组头
	 */
	@Override
	public void updatePinnedHeader(View headerView, int position) {
		// Pinned header updates share the painting code with the other header refreshes.
		updateGroupHeader(headerView, position);
	}

	/**
	 * Request callback that shows the loading dialog around the request and, on success, removes
	 * the items whose odid appears in the comma-separated ids it was given. Removal acts on the
	 * lists passed to the constructor, while the adapter, showEmpty and refreshTitles read the
	 * activity's fields.
	 */
	public class PayResultCallback extends ResultCallback<ResultBean<String>> {

		private Context context;
		private ArrayList<List<ShoppingCarBean>> itemLists;
		private String idList;

		public PayResultCallback(Context context,
				ArrayList<List<ShoppingCarBean>> itemLists, String ids) {
			this.context = context;
			this.itemLists = itemLists;
			this.idList = ids;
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
			// A failed request only shows a toast; the lists and views keep their state.
			ToastUtils.showShortRes(context, R.string.request_fail, 2);
			return;
		}

		public void handleResponse(ResultBean<String> data, int statusCode) {
			// Only a 200 status with a body is handled; anything else is dropped without a
			// message.
			if (statusCode == 200 && data != null) {
				try {
					// getMessage is the success flag; on false the server's result text is shown
					// instead.
					if (data.getMessage()) {
						String[] ids = idList.split(",");
						for (List<ShoppingCarBean> list : itemLists) {
							Iterator<ShoppingCarBean> iterator = list
									.iterator();
							while (iterator.hasNext()) {
								ShoppingCarBean shoppingCarBean = iterator
										.next();
								for (String id : ids) {
									if (id.equals(shoppingCarBean.getOdid())) {
										// Removing through the iterator lets items be deleted
										// while the list is being walked, which a plain list
										// remove would break with a
										// ConcurrentModificationException.
										iterator.remove();
									}
								}
							}
						}
						// The count comes from the ids sent, not from the items actually removed.
						// For example "a,b" posts ShoppingCarEvent(ADD, -2) even if only one item
						// matched.
						ShoppingCarEvent shoppingCarEvent = new ShoppingCarEvent(
								ShoppingCarEvent.ADD, -ids.length);
						EventBus.getDefault().post(shoppingCarEvent);
						// 更新界面
						adapter.notifyDataSetChanged();

						ConfirmHintDialog confirmHintDialog = new ConfirmHintDialog(
								context, R.string.pay_success_hint);
						confirmHintDialog.setConfirmListener(null);
						confirmHintDialog.removeCancelButton();
						confirmHintDialog.showDialog();
						// Shows the empty view once there are no groups or group 0 has no items
						// left.
						if (itemLists.size() <= 0 || itemLists.get(0).size() <= 0) {
							showEmpty();
						}

						refreshTitles();
					} else {
						ToastUtils.showShort(context, data.getResult(), 2);
					}
				} catch (Exception e) {
					// Exceptions here are printed only, not sent to CrashReporter as in the event
					// handlers.
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onResponse(ResultBean<String> data, int statusCode) {
			handleResponse(data, statusCode);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Returning false leaves the click to the list's default handling.
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false leaves the default behavior, such as expanding or collapsing the group,
		// in place.
		return false;
	}

	/**
	 * 点击分组头时切换整组选中状态
	 */
	@Override
	public void onHeaderClick(View v, int groupPosition) {
		// Acts only when the group at this position has items; an empty cart hides the header.
		if (itemLists.size() > 0 && itemLists.get(groupPosition).size() > 0) {
			v.setVisibility(View.VISIBLE);
			if (groupPosition >= 0) {
				TextView amountText = (TextView) v
						.findViewById(R.id.shopping_car_select_amount);
				TextView countTextView = (TextView) v
						.findViewById(R.id.shopping_car_count);

				ShoppingCarGroupBean groupBean = groups.get(groupPosition);
				ImageView iconView = (ImageView) v
						.findViewById(R.id.shopping_car_select);

				// 设置选中状态
				if (groupBean.isSelect()) {
					// A selected group is toggled off. Example: a group with 3 checked items ends
					// with amount 0.0, count 0 and every item unchecked.
					iconView.setImageResource(R.mipmap.ex_uncheck);
					groupBean.setIsSelect(false);
					deselectGroup(groupPosition);
					if (itemLists.size() > 0) {
						// If a box was checked, setChecked(false) fires onCheckedChanged, which
						// runs deselectGroup(0) again and repaints the header for group 0.
						deleteSelectAllCheckBox.setChecked(false);
						selectAllCheckBox.setChecked(false);
					}
				} else {
					iconView.setImageResource(R.mipmap.ex_check);
					groupBean.setIsSelect(true);
					selectGroup(groupPosition);
					if (itemLists.size() > 0) {
						// If a box was unchecked, setChecked(true) fires onCheckedChanged, which
						// runs selectGroup(0) again.
						deleteSelectAllCheckBox.setChecked(true);
						selectAllCheckBox.setChecked(true);
					}
				}
				// 设置金额
				amountText.setText(context.getString(R.string.money,
						"" + groupBean.getAmountMoney()));
				// 设置数量
				countTextView.setText(context.getString(
						R.string.shopping_car_diamond_amount_str,
						"" + groupBean.getSelectCount()));

				adapter.notifyDataSetChanged();
			}
		} else {
			v.setVisibility(View.GONE);
		}
	}
}
