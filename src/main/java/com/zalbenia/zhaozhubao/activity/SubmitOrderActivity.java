/*
 * Order confirmation screen that picks a delivery address and submits the order described by its
 * intent extras. On creation it registers with EventBus and posts an address query. That reply and
 * the IntentDataEvents from the address screens set selectedAddress and addressList, and setMode
 * switches between the address card and the add-address prompt. Submitting posts the order with
 * the selected address id. OrderSubmitCallback then lowers the shopping-car count by the number of
 * order items and opens the success screen. FinishViewEvent and RefreshEvent let other screens
 * close this one or make it reload addresses.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.AddressBean;
import com.zalbenia.zhaozhubao.bean.NestedResultBean;
import com.zalbenia.zhaozhubao.bean.event.FinishViewEvent;
import com.zalbenia.zhaozhubao.bean.event.IntentDataEvent;
import com.zalbenia.zhaozhubao.bean.event.RefreshEvent;
import com.zalbenia.zhaozhubao.bean.event.ShoppingCarEvent;
import com.zalbenia.zhaozhubao.diamond.DialogUtils;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;
import com.zalbenia.zhaozhubao.view.TitleBackView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubmitOrderActivity extends Activity implements View.OnClickListener {

    private TitleBackView titleView;
    private RelativeLayout defaultRoot;
    private LinearLayout addAddressRoot;

    private TextView phoneView, addressView, nameView, idView,defaultView;
    TextView amountView;
    /**
     * Intent extra keys that submitOrder reads; the starting intent must carry them.
     */
    public static final String SKU_ITEM_KEY = "skuitem";
    public static final String ORDER_LIST_ITEM_KEY = "orderlistitem";
    public static final String COUNT_NUM_KEY = "countnum";
    public static final String AMOUNT_KEY = "amounnt";
    /**
     * Values for mode: 0 shows the chosen-address card, 1 shows the add-address prompt.
     */
    public static final int    MODE_DEFAULT_ADDRESS = 0;
    public static final int    MODE_ADD_ADDRESS     = 1;

    public int mode;
    WaitingDialog loadingDialog;
    /**
     * Null until an address is shown or chosen, and reset to null when the list comes back empty;
     * submitOrder needs it set.
     */
    AddressBean   selectedAddress;
    /**
     * Latest address list from an IntentDataEvent. The same list object is cleared and refilled in
     * place, never replaced.
     */
    ArrayList<AddressBean> addressList = new ArrayList<>();

    Context context = this;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(FinishViewEvent event) {
        try {
            // SubmitOrderSuccessActivity posts this type from both of its buttons, which closes
            // this screen as well.
            if (event.getmViewType() == FinishViewEvent.SUBMIT_ORDER_VIEW) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(this, e);
        }


    }

    public void onEventMainThread(RefreshEvent event) {

        try {
            if (event.getmViewType() == RefreshEvent.SUBMIT_ORDER_TYPE) {
                // Reloads the address list from the server, as on creation.
                loadAddresses();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(this, e);
        }

    }

    public void onEventMainThread(IntentDataEvent event) {


        try {
            if (event.getmViewType() == IntentDataEvent.ADDRESS_SUBMIT_ORDER_TYPE_1) {
                AddressBean    address           = (AddressBean) event.getData();
                // A null payload is ignored and the current address stays.
                if (address != null) {
                    selectedAddress = address;
                    showAddress(selectedAddress);
                }
            }
            else if (event.getmViewType() == IntentDataEvent.ADDRESS_SUBMIT_ORDER_TYPE_2) {
                ArrayList<AddressBean> tempList  = (ArrayList<AddressBean>) event.getData();
                //若当前显示的地址仍在列表中,只更新默认标记,否则选中并显示第一个地址;列表为空时不再选中地址

                if(tempList!=null&&tempList.size()>0){
                    addressList.clear();
                    addressList.addAll(tempList);
                    // The id shown in idView is what identifies the displayed address across list
                    // refreshes. Example: with ids 5 and 7 in the list and "7" shown, only the
                    // default label is refreshed from id 7's status. With "9" shown, id 5 becomes
                    // selected and is displayed.
                    String currentId = idView.getText().toString();

                    for(AddressBean temp:addressList){
                        if(temp.getId().equals(currentId)){
                            if(temp.getStatus()==0) {
                                defaultView.setVisibility(View.GONE);
                            }else{
                                defaultView.setVisibility(View.VISIBLE);

                            }
                            // Returns from the whole handler, so the first-address fallback below
                            // is skipped.
                            return;
                        }
                    }


                    selectedAddress = addressList.get(0);
                    showAddress(selectedAddress);
                }else if(tempList!=null&&tempList.size()<=0){
                    addressList.clear();
                    selectedAddress = null;
                   // Empty list: the add-address prompt is shown, and submitting now shows the
                   // choose-address hint.
                   setMode(MODE_ADD_ADDRESS);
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
        setContentView(R.layout.activity_submit_order);
        // bindViews must run before initViews, which uses every bound view.
        bindViews();
        initViews();
    }

    private void bindViews() {
        titleView = (TitleBackView) findViewById(R.id.view_root);
        defaultRoot = (RelativeLayout) findViewById(R.id.submit_order_default_root);
        nameView = (TextView) findViewById(R.id.submit_order_name);
        phoneView = (TextView) findViewById(R.id.submit_order_phone);
        addressView = (TextView) findViewById(R.id.submit_order_address);
        defaultView = (TextView) findViewById(R.id.submit_order_default);
        idView = (TextView) findViewById(R.id.submit_order_id);
        addAddressRoot = (LinearLayout) findViewById(R.id.submit_order_add_address_root);
        amountView = (TextView) findViewById(R.id.submit_order_amount);
    }


    private void initViews() {
        titleView.setTitleById(R.string.submit_order_title);

        loadingDialog = new WaitingDialog(context);

        addAddressRoot.setOnClickListener(this);
        findViewById(R.id.submit_order_add).setOnClickListener(this);

        // Nothing calls setMode before this reply or an address event arrives, so both roots keep
        // their layout visibility until then.
        loadAddresses();
    }

    private void loadAddresses() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId",  AppApplication.getInstance().getUserBean().getId());
        params.put("pageSize", "20");
        params.put("firstResult", "0");
        // The query asks for pageSize 20 from firstResult 0, and SubmitOrderCallback receives this
        // activity to act on the reply.
        OkHttpClientManager.getInstance().postAsyn("http://203.0.113.10:8081/manage/info/queryIsMyAddressById.action", params, new SubmitOrderCallback(this));
    }

    /**
     * Null is ignored. Otherwise the card is filled and the id is stored in idView for the list
     * comparison in the IntentDataEvent handler.
     */
    void showAddress(AddressBean address) {
        if (address != null) {
            setMode(MODE_DEFAULT_ADDRESS);
            addressView.setText(address.getAddress());
            nameView.setText(address.getReceiveName());
            phoneView.setText(address.getMobilePhone());
            idView.setText(address.getId());
            updateDefaultFlag(address);
        }
    }

    private void updateDefaultFlag(AddressBean address){
        // Only status 1 shows the default label; any other value hides it.
        if(address.getStatus()==1){
            defaultView.setVisibility(View.VISIBLE);
        }else{
            defaultView.setVisibility(View.GONE);
        }
    }

   final void showRequestFail() {
        ToastUtils.showShortRes(context, R.string.request_fail, 2);
        phoneView.setVisibility(View.GONE);
    }

    void setMode(int mode) {
        this.mode = mode;
        if (MODE_DEFAULT_ADDRESS == mode) {
            // The address card gets its click listener only on the first switch to this mode, so
            // it cannot open the selector before an address has been shown.
            defaultRoot.setOnClickListener(this);
            showDefaultAddressView();
        }
        else if (MODE_ADD_ADDRESS == mode) {
            showAddAddressView();
        }
    }

    public void showDefaultAddressView() {
        defaultRoot.setVisibility(View.VISIBLE);
        addAddressRoot.setVisibility(View.GONE);
    }

    public void showAddAddressView() {
        defaultRoot.setVisibility(View.GONE);
        addAddressRoot.setVisibility(View.VISIBLE);
    }

    /**
     * Precondition: selectedAddress is non-null, which onClick checks before calling. The three
     * intent extras are sent unchanged, together with the user id and the selected address id.
     */
    public void submitOrder(){
        String orderListItem=getIntent().getStringExtra(ORDER_LIST_ITEM_KEY);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", AppApplication.getInstance().getUserBean().getId());
        params.put("skuitem", getIntent().getStringExtra(SKU_ITEM_KEY));
        params.put("orderlistitem", orderListItem);
        params.put("countnum", getIntent().getStringExtra(COUNT_NUM_KEY));
        params.put("addressDefaultId",selectedAddress.getId());
        // orderListItem goes to the callback so it can count the ordered items after a success.
        OkHttpClientManager.getInstance().postAsyn("http://203.0.113.10:8081/manage/order/addOrderByItemPar.action", params, new OrderSubmitCallback(context,orderListItem));


    }

    /**
     * Shows the screen's loading dialog before the submit request and hides it after.
     */
    public class OrderSubmitCallback extends ResultCallback<NestedResultBean> {
        final SubmitOrderActivity activity = SubmitOrderActivity.this;
        private Context context;
        private String orderListItem;


        public OrderSubmitCallback(Context context,String orderListItem) {
            this.context = context;
            this.orderListItem=orderListItem;
        }

        @Override
        public void onAfter() {
            super.onAfter();
            loadingDialog.hideLoading();
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            loadingDialog.showLoading();
        }

        @Override
        public void onError(Request request, Exception e) {
            ToastUtils.showShortRes(context, R.string.request_fail, 2);
        }

        @Override
        public void onResponse(NestedResultBean response, int id) {
            handleResponse(response,id);
        }

        public void handleResponse(NestedResultBean result,int id){
            try {
                // Replies with any other id, or a null result, are dropped without feedback.
                if (id == 200 && result != null) {
                    if(result.getMessage()){
                        // String.split drops trailing empty strings, so "12,15,18" gives 3, and
                        // the shopping-car count is lowered by 3 through a negative ADD event.
                        int length=orderListItem.split(",").length;
                        EventBus.getDefault().post(new ShoppingCarEvent(ShoppingCarEvent.ADD,-length));
                        // This screen stays open underneath until the success screen posts its
                        // FinishViewEvent.
                        startActivity(new Intent(context, SubmitOrderSuccessActivity.class));
                    }else {
                        // Rejected order: a one-button dialog whose confirm text comes from
                        // back_shopping_car, handled by SubmitOrderDialogListener.
                        final ConfirmHintDialog confirmDialog = new ConfirmHintDialog(context, R.string.product_empty_hint);
                        confirmDialog.confirmButton.setText(R.string.back_shopping_car);
                        confirmDialog.setConfirmListener(new SubmitOrderDialogListener(this));
                        confirmDialog.removeCancelButton();
                        confirmDialog.showDialog();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_shopping_car_back:
                finish();
                break;
            case R.id.submit_order_default_root:
                Intent intent  = new Intent(context, AddressSelectActivity.class);
                Bundle intentData = new Bundle();
                // The whole current list is handed to the selector as a Serializable under
                // "intent_data".
                intentData.putSerializable("intent_data", addressList);
                intent.putExtras(intentData);
                startActivity(intent);

                break;
            case R.id.submit_order_add_address_root:
                startActivity(new Intent(context, AddressListActivity.class));
                break;
            case R.id.submit_order_add:
                // Without a selection, a hint dialog is shown instead of submitting.
                if(selectedAddress!=null){
                    submitOrder();
                }else{
                    DialogUtils.showMessageDialog(context,R.string.choose_address_hint);
                }
                break;
        }
    }

}
