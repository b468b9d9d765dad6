/*
 * Handles the registration request for RegisterActivity and keeps the entered account and password
 * until the reply arrives. A successful reply opens CompleteInfoActivity with the returned result
 * string and stores the account, password and that string on the AppApplication instance. A failed
 * message shows the server's text in a long toast. A non-200 id, a null response, a request error
 * or an exception calls showRegisterFailed(). The loading dialog is shown in onBefore and hidden
 * in onAfter.
 */
package com.zalbenia.zhaozhubao.activity;

import android.content.Intent;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.bean.NestedResultBean;
import com.zalbenia.zhaozhubao.callback.BaseResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;

/**
 * 账号验证回调函数
 */
class RegisterCallback extends BaseResultCallback<NestedResultBean> {
    final RegisterActivity activity;
    /**
     * Copied to AppApplication.loginAccount on success, together with the password below.
     */
    final String account;
    /**
     * Copied to AppApplication.loginPassword on success; it is not used otherwise.
     */
    final String password;

    RegisterCallback(RegisterActivity activity, String account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onResponse(NestedResultBean response, int id) {
        handleResult(response, id);
    }

    @Override
    public void onError(com.squareup.okhttp.Request request, Exception e) {
        activity.showRegisterFailed();
        e.printStackTrace();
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

    public void handleResult(NestedResultBean response, int id) {
        try {
            if (id == 200 && response != null) {
                if (response.getMessage()) {
                    // The same result string is passed to CompleteInfoActivity and kept as registeredUserId
                    // below.
                    Intent intent = new Intent(activity.context, CompleteInfoActivity.class);
                    intent.putExtra("intent_data", response.getResult().getResult());
                    activity.startActivity(intent);
                    // startActivity only queues the launch, so these values are already set before
                    // the new screen runs.
                    AppApplication.getInstance().loginAccount = account;
                    AppApplication.getInstance().loginPassword = password;
                    AppApplication.getInstance().registeredUserId = response.getResult().getResult();
                } else {
                    //注册失败
                    String errorMsg = response.getResult().getResult();
                    // The failure text comes from the nested result; if that result is null, the
                    // lookup above throws and the catch reports a registration failure.
                    ToastUtils.showLong(activity.context, errorMsg, 2);
                }
            } else {
                activity.showRegisterFailed();
            }
        } catch (Exception e) {
            // An exception shows the same failure as a bad reply, then is printed and reported
            // through CrashReporter.
            activity.showRegisterFailed();
            e.printStackTrace();
            CrashReporter.reportException(activity.context, e);
        }
    }
}
