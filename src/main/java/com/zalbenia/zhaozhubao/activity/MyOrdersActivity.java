/*
 * Lists the signed-in user's orders filtered by a status picked from a drop-down popup of seven
 * buttons, with pull-to-refresh, load-more paging and a scroll-to-top button. Each request is
 * built from selectedStatus, firstResult and pageSize. It is sent asynchronously, and the response
 * goes to OrdersListCallback, one of several helper classes that receive this activity. Tapping a
 * row opens OrderListActivity with that order's id.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.adapter.MyOrderAdapter;
import com.zalbenia.zhaozhubao.bean.MyOrderBean;
import com.zalbenia.zhaozhubao.constants.AppConstants;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.DropDownPopup;
import com.zalbenia.zhaozhubao.view.EmptyStateView;
import com.zalbenia.zhaozhubao.view.TitleBackView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的订单页
 * 按状态分类
 */
public class MyOrdersActivity extends Activity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final int STATUS_TAB_0 = 0;
    public static final int STATUS_TAB_1 = 1;
    public static final int STATUS_TAB_2 = 2;
    public static final int STATUS_TAB_3 = 3;
    public static final int STATUS_TAB_4 = 4;
    public static final int STATUS_TAB_5 = 5;
    public static final int STATUS_TAB_6 = 6;

    ImageView arrowIcon;
    TitleBackView titleView;
    private ListView orderListView;
    EmptyStateView tipsHelper;
    WaitingDialog loadingDialog;
    public PtrFrameLayout refreshLayout;
    private RelativeLayout loadingFootView;
    MyOrderAdapter orderAdapter;
    ImageView scrollTopButton;
    /**
     * Button i in this list stands for status value i, and its label becomes the title when it is
     * picked.
     */
    private ArrayList<Button> statusButtons = new ArrayList<Button>();
    ArrayList<MyOrderBean> orders = new ArrayList<>();
    /**
     * The popup content view is inflated once and passed to every new DropDownPopup.
     */
    private ViewGroup popupView;
    /**
     * 数据量
     */
    int pageSize = AppConstants.DEFAULT_COUNT;
    /**
     * 当前页
     */
    int firstResult;
    /**
     * This is the index into statusButtons and also the status sent to the server. At 0, the first
     * button is highlighted at start.
     */
    private int selectedStatus = 0;
    private DropDownPopup statusPopup;
    Context context = MyOrdersActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        initViews();
        initData();
    }

    private void initViews() {
        /* title part */
        titleView = (TitleBackView) findViewById(R.id.view_root);
        /* content part */
        orderListView = (ListView) findViewById(R.id.diamond_list);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.view_frame);
        scrollTopButton = (ImageView) findViewById(R.id.diamond_up);
        arrowIcon = (ImageView) findViewById(R.id.arrows_icon);
        /*init*/
        LinearLayout emptyView = (LinearLayout) findViewById(R.id.tipsview);
        tipsHelper = new EmptyStateView(context, emptyView, findViewById(R.id.diamond_list_root));
        loadingFootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_loading_foot, null);

        //获取popup view
        popupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_my_order, null);
        // This loop assumes the seven tab ids are consecutive starting at order_tab_0, so that
        // tab-id offset, list index and status value line up.
        for (int i = 0; i < 7; i++) {
            Button b = (Button) popupView.findViewById(R.id.order_tab_0 + i);
            b.setOnClickListener(this);
            statusButtons.add(b);
        }
    }

    private void initData() {
        titleView.setTitleById(R.string.order_all);
        arrowIcon.setVisibility(View.VISIBLE);
        loadingDialog = new WaitingDialog(context);
        // 上拉 加载更多
        refreshLayout.setLoadMoreView(loadingFootView, orderListView, new OrdersLoadMoreListener(this));
        // 设置Adapter
        orderAdapter = new MyOrderAdapter(context, orders, null);
        orderListView.setAdapter(orderAdapter);

        // The header is set both as the header view and as a UI handler, so it receives the pull
        // progress it draws.
        MaterialHeader header = AppApplication.getInstance().createHeader(context, refreshLayout);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new OrdersRefreshHandler(this));

        statusButtons.get(selectedStatus).setTextColor(getResources().getColor(R.color.login_line_color));
        // After 500 ms, an empty Message is posted to a new OrdersMessageHandler tied to this
        // activity.
        refreshDelayed();
        scrollTopButton.setOnClickListener(this);
        orderListView.setOnItemClickListener(this);

        // The first load runs with firstResult at 0 and status 0.
        loadOrders();
    }

    final void refreshDelayed() {
        new OrdersMessageHandler(this).sendMessageDelayed(new Message(), 500);
    }

    private void disableTitleClicks() {
        titleView.titleView.setOnClickListener(null);
        arrowIcon.setOnClickListener(null);
    }


    final void loadOrders() {
        // Each load first removes the click listeners on the title text and arrow, so no new
        // status can be picked from them until listeners are set again.
        disableTitleClicks();
        String url = "http://203.0.113.1:8081/manage/order/getMyorder.action";

        HashMap<String, String> params = new HashMap<>();
        // The status is sent as the decimal string of the selected tab index.
        params.put("status", selectedStatus + "");
        params.put("userid", AppApplication.getInstance().getUserBean().getId());
        params.put("pageSize", pageSize + "");
        params.put("firstResult", firstResult + "");
        OkHttpClientManager.getInstance().postAsyn(url, params, new OrdersListCallback(this));
    }

    final void clearOrders() {
        orders.clear();
    }

    final void onRequestFailed() {
        ToastUtils.showShortRes(context, R.string.request_fail, 2);
        clearOrders();
        tipsHelper.showLoadingException(new OrdersRetryListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> p, View v, int position, long id) {
        Intent intent = new Intent(context, OrderListActivity.class);
        // The row position is used directly as an index into orders.
        intent.putExtra("intent_data", this.orders.get(position).getId());
        startActivity(intent);
    }

    final void resetPaging() {
        if (orders.size() > 0) {
            orderListView.setSelection(0);
        }
        firstResult = 0;
    }

    final void nextPage() {
        // The offset moves forward one page per call: after n calls it equals n times pageSize.
        firstResult += pageSize;
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        // The title text and the arrow both open the status popup.
        if (clickId == R.id.view_title) {
            showStatusPopup();
        } else if (clickId == R.id.arrows_icon) {
            showStatusPopup();
        } else if (clickId == R.id.diamond_up) {
            orderListView.setSelection(0);
            scrollTopButton.setVisibility(View.GONE);
        } else {

            // 将下拉框隐藏
            statusPopup.dismiss();
            // Every button is reset to the normal colour. If no id matches, selectedStatus keeps
            // its old value.
            for (int i = 0; i < statusButtons.size(); i++) {
                Button b = statusButtons.get(i);
                b.setTextColor(getResources().getColor(R.color.item_name_font));
                if (b.getId() == clickId) {
                    selectedStatus = i;
                }
            }
            titleView.titleView.setText(statusButtons.get(selectedStatus).getText().toString());
            statusButtons.get(selectedStatus).setTextColor(getResources().getColor(R.color.login_line_color));
            // When rows are shown, the refresh flow is started through autoRefresh. When there are
            // none, paging is reset and the load starts directly.
            if (orders.size() > 0) {
                refreshLayout.autoRefresh();
            } else {
                resetPaging();
                loadOrders();
            }
        }
    }

    /**
     * 显示下拉框
     */
    final void showStatusPopup() {
        // The arrow flips to the up image. A new popup is built on every open, and its dismiss
        // listener holds this activity.
        arrowIcon.setImageResource(R.mipmap.up_btn_unsel);
        // 声明一个popwindow
        // 当前activity显示
        statusPopup = new DropDownPopup(context, popupView);
        statusPopup.setOnDismissListener(new OrdersDismissListener(this));
        statusPopup.showDropDown(titleView);
    }
}
