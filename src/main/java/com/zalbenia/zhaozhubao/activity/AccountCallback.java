/*
 * Handles the account-info request for AccountActivity. A reply with id 200 and a true
 * getMessage() stores the AccountBean on the AppApplication instance and then calls the activity's
 * refreshInfo(). Any other reply, a request error or a thrown exception shows a toast instead.
 * onAfter ends the pull-to-refresh on refreshLayout.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.AccountBean;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;

/**
 * 获取账户信息回调函数
 */
class AccountCallback extends ResultCallback<ResultBean<AccountBean>> {
    /**
     * The activity whose context, refreshLayout and refreshInfo() these callbacks use.
     */
    final AccountActivity activity;

    AccountCallback(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ResultBean<AccountBean> response, int id) {
        handleResult(response, id);
    }

    @Override
    public void onAfter() {
        super.onAfter();
        // Stops the refresh animation whatever the request's outcome.
        activity.refreshLayout.refreshComplete();
    }

    @Override
    public void onError(com.squareup.okhttp.Request request, Exception e) {
        ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
    }

    public void handleResult(ResultBean<AccountBean> response, int id) {
        try {
            if (id == 200 && response != null) {
                if (response.getMessage()) {
                    AccountBean bean = response.getResult();
                    // Set before refreshInfo() is called, so the application already holds the new
                    // account when the activity redraws.
                    AppApplication.getInstance().setAccount(bean);
                    activity.refreshInfo();
                } else {
                    // On a false message the result's toString() is used as the error text; a null
                    // result throws here and lands in the catch below.
                    ToastUtils.showShort(activity.context, response.getResult().toString(), 2);
                }
            } else {
                ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
            }
        } catch (Exception e) {
            // Any exception, including a null result, is printed, reported through CrashReporter
            // and turned into the generic failure toast.
            e.printStackTrace();
            CrashReporter.reportException(activity.context, e);
            ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
        }
    }
}
