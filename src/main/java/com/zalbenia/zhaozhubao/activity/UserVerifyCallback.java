/*
 * Handles the identity-verification request for UserVerifyActivity. A true message goes on to
 * checkPhoneRegistered(), while a false one toasts the server's result text. A non-200 id, a null
 * response, a request error or an exception shows the request_fail toast. The loading dialog is
 * shown in onBefore and hidden in onAfter.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;

/**
 * 身份验证回调函数
 */
class UserVerifyCallback extends ResultCallback<ResultBean<String>> {
    final UserVerifyActivity activity;

    UserVerifyCallback(UserVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ResultBean<String> response, int id) {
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
        ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
    }

    public void handleResult(ResultBean<String> response, int id) {
        try {
            if (id == 200 && response != null) {
                if (!response.getMessage()) {
                    // The failure text is the plain result string, shown as it arrives.
                    ToastUtils.showShort(activity.context, response.getResult(), 2);
                } else {
                    // The reset screen takes the id of the phone's user, which is looked up next,
                    // so it opens without a signed-in user too.
                    activity.checkPhoneRegistered();
                }
            } else {
                ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
            }
        } catch (Exception e) {
            // An exception is printed and reported through CrashReporter before the generic toast.
            e.printStackTrace();
            CrashReporter.reportException(activity.context, e);
            ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
        }
    }
}
