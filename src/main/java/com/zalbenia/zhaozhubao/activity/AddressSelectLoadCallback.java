/*
 * Loads one page of addresses into AddressSelectActivity. onBefore shows the loading dialog only
 * while the list is empty, and onAfter ends the pull-to-refresh and hides the dialog.
 * handleListResponse clears the list on offset 0, appends the parsed page, advances paging and
 * refreshes the adapter. Unlike the address list screen, it sets no default address. A network
 * error or non-200 id goes to onLoadFailed.
 */
package com.zalbenia.zhaozhubao.activity;

import android.view.View;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.AddressBean;
import com.zalbenia.zhaozhubao.bean.NestedResultBean;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

class AddressSelectLoadCallback extends ResultCallback<NestedResultBean> {
    final AddressSelectActivity activity;

    AddressSelectLoadCallback(AddressSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(NestedResultBean response, int id) {
        handleListResponse(response, id);
    }

    @Override
    public void onAfter() {
        super.onAfter();
        activity.refreshLayout.refreshComplete();
        activity.loadingDialog.hideLoading();
    }

    @Override
    public void onBefore(Request request) {
        super.onBefore(request);
        if (activity.addresses.size() <= 0) {
            activity.loadingDialog.showLoading();
        }
    }

    @Override
    public void onError(Request call, Exception e) {
        activity.onLoadFailed();
    }

    public void handleListResponse(NestedResultBean response, int id) {
        try {
            // Clearing comes before the id check, so a failed first-page load still empties the
            // list.
            if (activity.offset == 0) {
                activity.clearAddresses();
            }
            if (id == 200 && response != null) {
                if (response.getMessage() && response.getResult() != null) {
                    String addressJson = response.getResult().getResult();
                    ArrayList<AddressBean> addresses = new Gson().fromJson(addressJson, new AddressSelectTypeToken(this).getType());
                    activity.addresses.addAll(addresses);
                    // offset is read before nextPage advances it. For example, offset 0 hides the
                    // back-to-top button and offset 20 or more shows it.
                    if (20 <= activity.offset) {
                        activity.backToTopButton.setVisibility(View.VISIBLE);
                    } else {
                        activity.backToTopButton.setVisibility(View.GONE);
                    }
                    activity.nextPage();
                    activity.addressAdapter.notifyDataSetChanged();
                } else if (response.getResult() != null) {
                    ToastUtils.showShort(activity.context, response.getResult().getResult(), 2);
                }
                // This runs even when the flag was false: any entries clear the tips view, and an
                // empty list calls refreshAddresses.
                if (activity.addresses.size() > 0) {
                    activity.tipsController.clear();
                } else {
                    activity.refreshAddresses();
                }
            } else {
                activity.onLoadFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(activity.context, e);
            ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
        }
    }
}
