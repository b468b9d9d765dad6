/*
 * Looks up the user ids registered to the phone number typed in UserVerifyActivity and, on
 * success, opens ResetPasswordActivity for the first of them. onBefore and onAfter show and hide
 * the activity's loading dialog around the request. Refusals show the server's text. Every other
 * failure, including exceptions, shows the generic toast.
 */
package com.zalbenia.zhaozhubao.activity;

import android.content.Intent;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;

import org.json.JSONArray;

/**
 * 手机号对应的用户Id回调函数，成功后打开重置密码
 */
class UserIdCallback extends ResultCallback<ResultBean<String>> {
    final UserVerifyActivity activity;

    UserIdCallback(UserVerifyActivity activity) {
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
        // Only a toast, and the typed number is kept.
        ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
    }

    public void handleResult(ResultBean<String> response, int id) {
        try {
            if (id == 200 && response != null) {
                if (!response.getMessage()) {
                    // A refusal's result is shown as plain text and is not parsed as an array.
                    ToastUtils.showShort(activity.context, response.getResult(), 2);
                } else {
                    // The data is the list of users with this phone, e.g. [{"id":"1001"}].
                    Intent intent = new Intent(activity.context, ResetPasswordActivity.class);
                    // Only the first entry is used. An empty array makes getJSONObject(0) throw,
                    // so the catch shows the failure toast and no screen opens. An entry without
                    // "id" still opens the screen, with optString's default as the extra.
                    intent.putExtra("intent_data", new JSONArray(response.getResult()).getJSONObject(0).optString("id"));
                    activity.startActivity(intent);
                    // The input is cleared after the next screen starts, so it is empty on return.
                    activity.inputEdit.setText("");
                }
            } else {
                ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(activity.context, e);
            ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
        }
    }
}
