/*
 * Handles the account-info reply for MeFragment. A 200 reply whose message flag is true stores the
 * AccountBean in AppApplication and then refreshes the fragment's user name, avatar, check status
 * and cache size. Any other reply, or an exception while handling it, shows a failure toast.
 * onAfter ends the pull-to-refresh, so the spinner stops whether the request succeeded or failed.
 */
package com.zalbenia.zhaozhubao.fragment;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.AccountBean;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.squareup.okhttp.Request;

class AccountResultCallback extends ResultCallback<ResultBean<AccountBean>> {

    final MeFragment fragment;

    AccountResultCallback(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ResultBean<AccountBean> obj, int statusCode) {
        handleAccountResponse(obj, statusCode);
    }

    /**
     * Runs after either onResponse or onError, so refreshLayout.refreshComplete() is called on both paths.
     */
    @Override
    public void onAfter() {
        super.onAfter();
        fragment.refreshLayout.refreshComplete();
    }

    @Override
    public void onError(Request request, Exception e) {
        ToastUtils.showShortRes(fragment.activity, R.string.request_fail, 2);
    }


    /**
     * message is read as a success flag. When it is false, the result's text is shown instead, so
     * a failed reply with a null result throws here and is handled by the catch below.
     */
    public void handleAccountResponse(ResultBean<AccountBean> bean, int statusCode) {
        try {
            if (statusCode == 200 && bean != null) {
                if (bean.getMessage()) {
                    AccountBean accountBean = bean.getResult();
                    AppApplication.getInstance().setAccount(accountBean);
                    fragment.refreshUsername();
                    fragment.loadAvatar(accountBean);
                    fragment.updateCheckStatus(accountBean);
                    fragment.updateCacheSize();
                } else {
                    ToastUtils.showShort(fragment.activity, bean.getResult().toString(), 2);
                }
            } else {
                ToastUtils.showShortRes(fragment.activity, R.string.request_fail, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(fragment.activity, e);
            ToastUtils.showShortRes(fragment.activity, R.string.request_fail, 2);
        }
    }
}
