/*
 * Shows a paged, pull-to-refresh list of diamonds and lets the user sort, filter, open an item or
 * add it to the cart. onCreate registers for EventBus events, and onCreateView binds the views and
 * then wires them in setupViews. A sort code goes through applySortType, which writes the keys
 * into queryParams and rebuilds requestParams, the array that requestData posts. offset and
 * pageSize become the firstResult and pageSize parameters. The sort and filter panels are shown
 * through setSortExpanded and setSelectExpanded, which keep at most one of the two flags true.
 */
package com.zalbenia.zhaozhubao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.activity.DiamondDetailsActivity;
import com.zalbenia.zhaozhubao.activity.MainActivity;
import com.zalbenia.zhaozhubao.adapter.DiamondAdapter;
import com.zalbenia.zhaozhubao.bean.DiamondBean;
import com.zalbenia.zhaozhubao.bean.event.DiamondLookEvent;
import com.zalbenia.zhaozhubao.bean.event.RefreshEvent;
import com.zalbenia.zhaozhubao.constants.AppConstants;
import com.zalbenia.zhaozhubao.diamond.DiamondSelectPopup;
import com.zalbenia.zhaozhubao.diamond.RequestSender;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.http.Param;
import com.zalbenia.zhaozhubao.util.ArrayUtils;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.EmptyStateView;
import com.zalbenia.zhaozhubao.view.TitleEnterShoppingCarView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 钻石列表界面
 * 
 * 
 */
public class DiamondFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate; bindViews and setupViews both use it, so onCreate must run before
	 * onCreateView.
	 */
	MainActivity mainActivity;
	public TitleEnterShoppingCarView titleView;
	ListView listView;
	PtrFrameLayout refreshLayout;
	WaitingDialog loadingView;
	EmptyStateView tipsView;
	DiamondAdapter adapter;
	/**
	 * Index of the first row to request. resetList sets it to 0 and advanceOffset adds pageSize to
	 * it.
	 */
	int offset;
	private ViewGroup contentRoot;

	ArrayList<DiamondBean> diamonds = new ArrayList<DiamondBean>();
	/**
	 * Keys for the next non-filter request; applySortType adds to it but never removes from it.
	 */
	Map<String, String> queryParams = new HashMap<String, String>();
	/**
	 * The exact parameters requestData posts. Only applySortType and applyFilterParams replace it,
	 * so changing offset alone does not change what is sent.
	 */
	private Param[] requestParams = new Param[] {};
	int pageSize = AppConstants.DEFAULT_COUNT;
	/**
	 * Last code passed to applySortType; loadIfEmpty only requests while it is 0.
	 */
	int sortType = 0;

	/**
	 * Set only through setSelectExpanded and setSortExpanded; each of those clears the other flag.
	 */
	public boolean selectExpanded;
	public boolean sortExpanded;
	private boolean pending;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate; without it the bus keeps delivering events to
		// a destroyed fragment.
		EventBus.getDefault().unregister(this);
		titleView.unregisterEventBus();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this.getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this.getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here, before onCreateView, so an event can arrive while the views and adapter
		// are still null; each handler catches the exception that follows and reports it.
		EventBus.getDefault().register(this);
		
		mainActivity = (MainActivity) this.getActivity();
	}
	
	/**
	 * 刷新钻石列表
	 * @param event
	 */
	public void onEventMainThread(RefreshEvent event) {
		try {
			// Only refreshes of the diamond type are handled. The list is emptied, offset goes
			// back to 0, and setupViews builds a new adapter and reapplies sort code 0, but it
			// sends no request.
			if(event.getmViewType() == RefreshEvent.DIAMOND_FRAGMENT_TYPE) {
				diamonds.clear();
				resetList();
				setupViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.reportException(mainActivity, e);
		}
	}
	
	public void onEventMainThread(DiamondLookEvent event) {
		try {
			int position = event.getmPosition();
			if(position >= 0) {
				// The position indexes diamonds directly; a stale or too-large value throws, and
				// the catch below reports it.
				diamonds.get(position).setIsLook(true);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.reportException(mainActivity, e);
		}
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_diamond, container, false);
		// bindViews must come first, because setupViews uses every view it finds.
		bindViews(rootView,inflater);
		setupViews();
		return rootView;
	}

	private RelativeLayout footerView;
	TextView sortTitle;
	private ImageView sortIcon;
	private TextView selectTitle;
	private ImageView selectIcon;
	LinearLayout sortRoot;
	LinearLayout selectRoot;
	private ImageView upButton;
	TextView countText;
	private DiamondSelectPopup filterPanel;

	private void bindViews(View view,LayoutInflater inflater) {
		titleView = (TitleEnterShoppingCarView) view.findViewById(R.id.view_root);

		sortRoot = (LinearLayout) view.findViewById(R.id.diamond_sort_root);
		selectRoot = (LinearLayout) view.findViewById(R.id.diamond_select_root);
		sortIcon = (ImageView) view.findViewById(R.id.diamond_sort_icon);
		selectIcon = (ImageView) view.findViewById(R.id.diamond_select_icon);

		upButton = (ImageView) view.findViewById(R.id.diamond_up);
		
		sortTitle = (TextView) view.findViewById(R.id.diamond_sort_title);
		selectTitle = (TextView) view.findViewById(R.id.diamond_select_title);
		countText = (TextView) view.findViewById(R.id.diamond_count);
		
		listView = (ListView) view.findViewById(R.id.diamond_list);
		
		refreshLayout = (PtrFrameLayout) view.findViewById(R.id.view_frame);
		
		// Activity content root, handed to RequestSender.addOrder when an item is added to the
		// cart.
		contentRoot = (ViewGroup)mainActivity.getWindow().getDecorView().findViewById(android.R.id.content);
		 LinearLayout tips = (LinearLayout) view.findViewById(R.id.tipsview);
		tipsView = new EmptyStateView(mainActivity,tips,view.findViewById(R.id.diamond_list_root));
		//定义底部
		footerView = (RelativeLayout) inflater.inflate(R.layout.view_loading_foot, null);
		
		filterPanel = new DiamondSelectPopup(mainActivity);

		setSortListener(view);
		setFilterListener(view);
	}

	private void setupViews() {
		//设置主界面标题
		titleView.setTitleById(R.string.main_diamond_title);
		loadingView = new WaitingDialog(mainActivity);
		
		// Each call creates a new loading dialog, adapter, header and handlers, so a repeat call
		// through RefreshEvent replaces all of them.
		refreshLayout.setLoadMoreView(footerView,listView,upButton,new DiamondLoadMoreListener(DiamondFragment.this));
		listView.setAdapter(adapter = new DiamondAdapter(mainActivity, diamonds,this));

		MaterialHeader header = AppApplication.getInstance().createHeader(mainActivity, refreshLayout);
		refreshLayout.setHeaderView(header);
		refreshLayout.addPtrUIHandler(header);
		refreshLayout.setPtrHandler(new DiamondPtrHandler(DiamondFragment.this));

		listView.setOnItemClickListener(this);

		sortRoot.setOnClickListener(new SortToggleListener());
		selectRoot.setOnClickListener(new SelectToggleListener());
		upButton.setOnClickListener(this);
		filterPanel.background.setOnClickListener(this);
		titleView.backButton.setOnClickListener(this);
		// Resets queryParams toward color_type 1 and rebuilds requestParams from the current
		// offset; no request is sent here.
		applySortType(0);
	}

	/**
	 * Codes 0 and 6 set color_type to 1 or 2, and codes 1 to 5 add a sort key. No key is removed
	 * here; DiamondListCallback.onAfter clears queryParams when each request ends, so a request
	 * carries only the keys applied since the one before. Code 7
	 * ignores queryParams and uses the filter panel's params. Any other code changes no key but
	 * still rebuilds requestParams.
	 */
	final void applySortType(int sort) {
		if (0 == sort) {
			filterColorOne();
		} else if (1 == sort) {
			sortByDiscount();
		} else if (2 == sort) {
			sortByPrice();
		} else if (3 == sort) {
			sortByWeightDesc();
		} else if (4 == sort) {
			sortByWeightAsc();
		} else if (5 == sort) {
			sortByCreateTime();
		} else if (6 == sort) {
			filterColorTwo();
		}
		if (7 == sort) {
			applyFilterParams();
		} else {
			queryParams.put("pageSize", "" + pageSize);
			queryParams.put("firstResult", "" + offset);
			requestParams = buildParams(queryParams.size());
		}
		sortType = sort;
	}

	/**
	 * Params come out in HashMap iteration order, which is unspecified. For example,
	 * {color_type=1, pageSize=20, firstResult=0} gives three Params in an order not fixed by the
	 * code. size must equal queryParams.size(), or the array has null slots or overflows.
	 */
	private Param[] buildParams(int size) {
		Param[] params = new Param[size];
		int i = 0;
		for (String key : queryParams.keySet()) {
			params[i] = new Param(key, queryParams.get(key));
			i++;
		}
		return params;
	}

	private void filterColorOne() {
		queryParams.put("color_type", "1");
	}

	private void filterColorTwo() {
		queryParams.put("color_type", "2");
	}

	private void sortByDiscount() {
		queryParams.put("discount", "desc");
	}

	private void sortByPrice() {
		queryParams.put("price", "asc");
	}

	private void sortByWeightDesc() {
		queryParams.put("weight", "desc");
	}
	
	private void sortByWeightAsc() {
		queryParams.put("weight", "asc");
	}

	private void sortByCreateTime() {
		queryParams.put("create_time", "desc");
	}

	private void applyFilterParams() {
		// Ignores queryParams entirely: the filter panel's params, followed by pageSize and
		// firstResult, become the whole request.
		requestParams = filterPanel.buildParams();
		requestParams = ArrayUtils.concat(requestParams,
				new Param[][] { { new Param("pageSize", "" + pageSize), new Param("firstResult", "" + offset) } });
	}

	final void resetList() {
		if (diamonds.size() > 0) {
			// Scrolls to the top only when there are rows to scroll.
			listView.setSelection(0);
		}
		countText.setVisibility(View.GONE);
		// requestParams still holds the old firstResult until applySortType runs again, which is
		// why onTabSelected calls resetList before it.
		offset = 0;
	}

	final void requestData() {
		// Posts whatever requestParams held at the last applySortType or applyFilterParams call.
		OkHttpClientManager.getInstance().postAsyn("http://203.0.113.10:8081/manage/demand/getqueryColorparm.action", requestParams,new DiamondListCallback(this));
	}

	final void onRequestFailed() {
		// On failure the toast is shown, the count is hidden and every row is dropped.
		ToastUtils.showShortRes(mainActivity, R.string.request_fail, ToastUtils.TYPE_TWO);
		countText.setVisibility(View.GONE);
		clearItems();
		adapter.notifyDataSetChanged();
		// Stops further load-more attempts, then shows the error view with a callback that can
		// reload.
		refreshLayout.setNoMoreData();
		tipsView.showLoadingException(new DiamondReloadCallback(DiamondFragment.this));
	}

	final void clearItems() {
		diamonds.clear();
	}

	final void advanceOffset() {
		// With pageSize 20, successive calls give offsets 0, 20, 40. requestParams is not rebuilt
		// here.
		offset = offset + pageSize;
	}

	/**
	 * 设置下拉筛选过程监听
	 * @param view
	 */
	private void setFilterListener(View view) {
		filterPanel.bindFilterViews(view, new DiamondSearchListener(DiamondFragment.this));
	}

	private void setSortListener(View view) {
		filterPanel.bindSortList(view, new DiamondSortListener(DiamondFragment.this));
	}

	public void loadIfEmpty() {
		// Requests only when the list is empty and the default sort 0 is active; any other sort
		// leaves an empty list as it is.
		if (diamonds.size() <= 0 && sortType == 0) {
			requestData();
		}
	}
	
	boolean tabChanged;

	public void onTabSelected(int tabIndex) {
		loadingView.showLoading();
		// getChildAt returns null for an index past the group's children, and content.getId() then
		// throws.
		RadioButton content = (RadioButton)filterPanel.colorStrContent.getChildAt(tabIndex);
		filterPanel.colorStrContent.check(content.getId());
		tabChanged  = true;
		// Tab 1 maps to sort code 6 (color_type 2) and tab 0 to sort code 0 (color_type 1). Any
		// other index only checks the radio button and shows the back button, without reloading.
		if(tabIndex==1){
			resetList();
			applySortType(6);
			refreshLayout.autoRefresh();
		}else if(tabIndex == 0){
			resetList();
			applySortType(0);
			refreshLayout.autoRefresh();
		}
		setEnterCarVisible(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes diamonds. The sid and the position both go to the details screen.
		DiamondBean item = diamonds.get(position);
		Intent intent = new Intent(mainActivity, DiamondDetailsActivity.class);
		intent.putExtra("intent_data", item.getSid());
		intent.putExtra("extra_data", position);
		startActivity(intent);
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.diamond_up:
			listView.setSelection(0);
			break;
		case R.id.view_back:
			setSortExpanded(false);
			setSelectExpanded(false);
			backToHome();
			break;
		case R.id.diamond_shopping_car:
			// The tag holds a list with the product ImageView at index 0 and the row position as
			// an Integer at index 1.
			ArrayList<Object> tagList = (ArrayList<Object>) view.getTag(R.id.diamond_shopping_car);
			ImageView productImage = (ImageView)tagList.get(0);
			Integer position = (Integer) tagList.get(1);
			int[] startLocation = new int[2];
			titleView.cartIcon.getLocationOnScreen(startLocation);
			HashMap<String, String> params = new HashMap<String, String>();
			// Each tap orders one unit of that row's sku for the current user.
			params.put("purchaserId", AppApplication.getInstance().getUserBean().getId());// 当前客户 ID
			params.put("skuid", diamonds.get(position).getSid());// 钻石 sku ID
			params.put("number", "1");// 购买裸钻数量
			// Receives the title view, product image and content root.
			new RequestSender(mainActivity).addOrder(params, null, titleView, productImage, contentRoot);
			break;
		case R.id.diamond_pop_background:
			setSortExpanded(false);
			setSelectExpanded(false);
			break;
		default:
			break;
		}
	}

	private void backToHome() {
		// Switches to the home tab and hides this screen's back button.
		mainActivity.selectTab(MainActivity.TAB_HOME_INDEX);
		setEnterCarVisible(View.GONE);
	}

	/**
	 * 设置返回按钮的可见性
	 * @param visibility
	 */
	public void setEnterCarVisible(int visibility) {
		// May be called before bindViews has set titleView; in that case it does nothing.
		if(titleView != null)
			titleView.backButton.setVisibility(visibility);
	}
	
	public void setSortExpanded(boolean expand) {
		// Closing the sort panel also shows the bottom menu, and either way selectExpanded ends up
		// false, so the two panels are never both marked open.
		mainActivity.showBottomMenu();
		sortExpanded = expand;
		if (sortExpanded) {
			filterPanel.listViewLayout.setVisibility(View.VISIBLE);
			filterPanel.selectLayout.setVisibility(View.GONE);
			highlightSortIcons();
			resetSelectIcons();
		} else {
			filterPanel.listViewLayout.setVisibility(View.GONE);
			filterPanel.selectLayout.setVisibility(View.GONE);
			resetSortIcons();
			resetSelectIcons();
		}
		selectExpanded = false;
	}

	public void setSelectExpanded(boolean expand) {
		selectExpanded = expand;
		if (selectExpanded) {
			// Only the select panel hides the bottom menu; closing it shows the menu again and
			// clears sortExpanded.
			mainActivity.hideBottomMenu();
			filterPanel.selectLayout.setVisibility(View.VISIBLE);
			filterPanel.listViewLayout.setVisibility(View.GONE);
			highlightSelectIcons();
			resetSortIcons();
		} else {
			mainActivity.showBottomMenu();
			filterPanel.selectLayout.setVisibility(View.GONE);
			filterPanel.listViewLayout.setVisibility(View.GONE);
			resetSelectIcons();
			resetSortIcons();
		}
		sortExpanded = false;
	}

	/**
	 * 剖面图展开点击事件
	 * 
	 */
	class SortToggleListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Flips the sort panel. Opening it always closes the select panel through
			// setSortExpanded.
			if (sortExpanded) {
				setSortExpanded(false);
			} else {
				setSortExpanded(true);
			}
		}
	}

	/**
	 * 筛选展开点击事件
	 * 
	 */
	class SelectToggleListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (selectExpanded) {
				setSelectExpanded(false);
			} else {
				setSelectExpanded(true);
			}
		}
	}

	/**
	 * 恢复剖面图
	 * 
	 */
	private void resetSortIcons() {
		sortIcon.setImageResource(R.mipmap.down_btn_sel);
		// getResources needs the fragment to be attached; the icon methods run only from click
		// handlers and the expand setters.
		sortRoot.setBackgroundColor(getResources().getColor(R.color.item_background));
		sortTitle.setTextColor(getResources().getColor(R.color.item_name_font));
	}

	/**
	 * 亮显示剖面图
	 * 
	 */
	private void highlightSortIcons() {
		sortIcon.setImageResource(R.mipmap.up_btn_sel);
		sortRoot.setBackgroundColor(getResources().getColor(R.color.login_line_color));
		sortTitle.setTextColor(getResources().getColor(R.color.item_background));
	}

	/**
	 * 恢复筛选
	 * 
	 */
	private void resetSelectIcons() {
		selectIcon.setImageResource(R.mipmap.snatch_uncheck_btn);
		selectRoot.setBackgroundColor(getResources().getColor(R.color.item_background));
		selectTitle.setTextColor(getResources().getColor(R.color.item_name_font));
	}

	/**
	 * 亮显筛选
	 * 
	 */
	private void highlightSelectIcons() {
		selectIcon.setImageResource(R.mipmap.snatch_check_btn);
		selectRoot.setBackgroundColor(getResources().getColor(R.color.login_line_color));
		selectTitle.setTextColor(getResources().getColor(R.color.item_background));
	}
}
