/*
 * Handles the reply to saving an address from AddressAddActivity, with the loading dialog shown
 * around the request. When the id is 200, the flag is true and the result is non-null, an
 * AddressBean is built from the stored address text and the phone and consignee fields. That bean
 * is posted as an IntentDataEvent so list screens can update, and the screen then finishes. A
 * false flag shows the server text, and network errors and exceptions show request_fail.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.AddressBean;
import com.zalbenia.zhaozhubao.bean.NestedResultBean;
import com.zalbenia.zhaozhubao.bean.event.IntentDataEvent;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

class AddressSaveCallback extends ResultCallback<NestedResultBean> {
    final AddressAddActivity activity;
    /**
     * The address text is fixed when the callback is created, while the phone and consignee are
     * read from the form only when the reply arrives.
     */
    final String address;

    AddressSaveCallback(AddressAddActivity activity, String address) {
        this.activity = activity;
        this.address = address;
    }

    @Override
    public void onResponse(NestedResultBean response, int id) {
        handleSaveResponse(response, id);
    }

    @Override
    public void onAfter() {
        super.onAfter();
        activity.loadingDialog.hideLoading();
    }

    @Override
    public void onBefore(Request request) {
        super.onBefore(request);
        activity.loadingDialog.showLoading();
    }

    @Override
    public void onError(Request call, Exception e) {
        ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
    }
    public void handleSaveResponse(NestedResultBean response, int id) {
        try {
            // A non-200 id or a null response leaves this method without any toast and without
            // finishing the screen.
            if (id == 200 && response != null) {
                if (response.getMessage() && response.getResult() != null) {
                    AddressBean item = new AddressBean();
                    item.setAddress(address);
                    item.setMobilePhone(activity.phoneEdit.getText().toString());
                    item.setReceiveName(activity.consigneeEdit.getText().toString());
                    // A null activity.address means a new entry: the id comes from the server
                    // result and ADDRESS_LIST_TYPE_1 is posted. Otherwise the existing id and status
                    // are kept and ADDRESS_LIST_TYPE_2 marks an edit.
                    if (activity.address == null) {
                        item.setId(response.getResult().getResult());
                        EventBus.getDefault().post(new IntentDataEvent(IntentDataEvent.ADDRESS_LIST_TYPE_1, item));
                    } else {
                        item.setId(activity.address.getId());
                        item.setStatus(activity.address.getStatus());
                        EventBus.getDefault().post(new IntentDataEvent(IntentDataEvent.ADDRESS_LIST_TYPE_2, item));
                    }
                    // The screen closes only on success. With a false flag it stays open, so the
                    // user can correct the form and save again.
                    activity.finish();
                } else if (response.getResult() != null) {
                    ToastUtils.showShort(activity.context, response.getResult().getResult(), 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(activity.context, e);
            ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
        }
    }
}
