/*
 * Loads the delivery addresses for SubmitOrderActivity. A successful reply parses the nested JSON
 * string into AddressBean items and replaces addressList. It then selects and shows the first
 * address, or clears the selection and switches to MODE_ADD_ADDRESS when the list is empty. A
 * failed message also switches to add-address mode and toasts the server text. Each of these
 * branches writes the amount from the intent extra AMOUNT_KEY to amountView, and a loading dialog
 * covers the request.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.AddressBean;
import com.zalbenia.zhaozhubao.bean.NestedResultBean;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 获取收货地址回调函数
 */
class SubmitOrderCallback extends ResultCallback<NestedResultBean> {
    final SubmitOrderActivity activity;

    SubmitOrderCallback(SubmitOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(NestedResultBean response, int id) {
        handleResult(response, id);
    }

    @Override
    public void onAfter() {
        super.onAfter();
        activity.loadingDialog.hideLoading();
    }

    @Override
    public void onBefore(com.squareup.okhttp.Request request) {
        super.onBefore(request);
        activity.loadingDialog.showLoading();
    }

    @Override
    public void onError(com.squareup.okhttp.Request request, Exception e) {
        activity.showRequestFail();
    }

    public void handleResult(NestedResultBean response, int id) {
        try {
            if (id == 200 && response != null) {
                if (response.getMessage() && response.getResult() != null) {
                    String result = response.getResult().getResult();
                    // Parsed before addressList is touched, so bad JSON leaves the old list and
                    // selection in place.
                    ArrayList<AddressBean> list = new Gson().fromJson(result, new SubmitOrderAddressTypeToken(this).getType());
                    // Cleared first, so a reload (RefreshEvent SUBMIT_ORDER_TYPE) lists each address once.
                    activity.addressList.clear();
                    activity.addressList.addAll(list);
                    if (list.size() > 0) {
                        // The first address becomes the default choice, e.g. with three addresses
                        // list.get(0) is selected and shown.
                        activity.selectedAddress = list.get(0);
                        activity.showAddress(activity.selectedAddress);
                        activity.amountView.setText(activity.getIntent().getStringExtra(SubmitOrderActivity.AMOUNT_KEY));
                    } else {
                        // Cleared so that a stale address from an earlier load is not kept when
                        // the list comes back empty.
                        activity.selectedAddress = null;
                        activity.setMode(SubmitOrderActivity.MODE_ADD_ADDRESS);
                        activity.amountView.setText(activity.getIntent().getStringExtra(SubmitOrderActivity.AMOUNT_KEY));
                    }
                } else if (response.getResult() != null) {
                    activity.setMode(SubmitOrderActivity.MODE_ADD_ADDRESS);
                    activity.amountView.setText(activity.getIntent().getStringExtra(SubmitOrderActivity.AMOUNT_KEY));
                    String errorMsg = response.getResult().getResult();
                    ToastUtils.showShort(activity.context, errorMsg, 2);
                }
            } else {
                // A non-200 id or a null response is handled like onError, through
                // showRequestFail().
                activity.showRequestFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(activity.context, e);
            ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
        }
    }
}
