package com.zalbenia.zhaozhubao.activity;

import android.content.Intent;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.ResultBean1;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;

/**
 * 身份验证回调函数
 */
class UserVerifyCallback extends ResultCallback<ResultBean1<String>> {
    final UserVerifyActivity activity;

    UserVerifyCallback(UserVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ResultBean1<String> response, int id) {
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
        // The dialog is always shown here and dismissed only in onAfter.
        activity.loadingDialog.showLoading();
    }

    @Override
    public void onError(com.squareup.okhttp.Request request, Exception e) {
        ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
    }

    public void handleResult(ResultBean1<String> response, int id) {
        try {
            if (id == 200 && response != null) {
                // On failure the server's result string is the toast text.
                if (!response.getMessage()) {
                    ToastUtils.showShort(activity.context, response.getResult(), 2);
                } else {
                    Intent intent = new Intent(activity.context, ResetPasswordActivity.class);
                    // This passes the current user's id, not the typed input. If no user is set,
                    // it throws into the catch, which shows no toast.
                    intent.putExtra("intent_data", AppApplication.getInstance().getUserBean().getId());
                    activity.startActivity(intent);
                    // The input is cleared after the next screen starts, so it is empty on return.
                    activity.inputEdit.setText("");
                }
            } else {
                ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
            }
        } catch (Exception e) {
            // Exceptions are only logged and reported here. No toast is shown.
            e.printStackTrace();
            CrashReporter.reportException(activity.context, e);
        }
    }
}
