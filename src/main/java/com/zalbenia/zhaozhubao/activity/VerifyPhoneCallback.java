/*
 * Handles the phone-verification request for VerifyPhoneActivity. A true message opens
 * ChangePhoneActivity and resets the verify form: the input is cleared, the countdown cancelled,
 * and the verify button restored to its clickable default text and background. A false message
 * toasts the server text. Non-200 ids, null responses and request errors show request_fail, while
 * an exception is only printed and reported.
 */
package com.zalbenia.zhaozhubao.activity;

import android.content.Intent;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;

/**
 * 验证手机号回调函数
 */
class VerifyPhoneCallback extends ResultCallback<ResultBean<String>> {
    final VerifyPhoneActivity activity;

    VerifyPhoneCallback(VerifyPhoneActivity activity) {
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
                    ToastUtils.showShort(activity.context, response.getResult(), 2);
                } else {
                    Intent intent = new Intent(activity.context, ChangePhoneActivity.class);
                    activity.startActivity(intent);
                    // The form is reset after the new screen is launched, so coming back shows an
                    // empty input and a usable verify button.
                    activity.inputEdit.setText("");
                    activity.countDownTimer.cancelCountDown();
                    activity.verifyButton.setBackgroundResource(R.drawable.verify_background_select);
                    activity.verifyButton.setText(activity.context.getString(R.string.login_verify));
                    activity.verifyButton.setClickable(true);
                }
            } else {
                ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike a bad reply, an exception shows no toast.
            CrashReporter.reportException(activity.context, e);
        }
    }
}
