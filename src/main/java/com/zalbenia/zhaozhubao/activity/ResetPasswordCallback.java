/*
 * Handles the password-reset request for ResetPasswordActivity. When the reply's message is true,
 * it posts FinishViewEvents on the default EventBus, opens the login screen through IntentHelper
 * and finishes this activity. For both outcomes of a 200 reply, the result string is then shown as
 * a toast. Non-200 ids, null responses and request errors show the generic request_fail toast,
 * while an exception is only printed and reported.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.bean.event.FinishViewEvent;
import com.zalbenia.zhaozhubao.diamond.IntentHelper;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 重置密码回调函数
 */
class ResetPasswordCallback extends ResultCallback<ResultBean<String>> {
    final ResetPasswordActivity activity;

    ResetPasswordCallback(ResetPasswordActivity activity) {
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
                if (response.getMessage()) {

                    // FinishViewEvents are posted before login opens, so listening views can
                    // finish. The order stays find password, safety manager, user verify, main.
                    EventBus.getDefault().post(new FinishViewEvent(FinishViewEvent.FIND_PASSWORD_VIEW));
                    EventBus.getDefault().post(new FinishViewEvent(FinishViewEvent.SAFE_MANAGER_VIEW));
                    EventBus.getDefault().post(new FinishViewEvent(FinishViewEvent.USER_VERIFY_VIEW));
                    EventBus.getDefault().post(new FinishViewEvent(FinishViewEvent.MAIN_VIEW));
                    IntentHelper intentHelper = new IntentHelper(activity.context);
                    intentHelper.openLogin(false);
                    // The activity finishes itself directly rather than through one of the posted
                    // events.
                    activity.finish();
                }
                // Shown for both true and false messages, so on success the result text appears
                // after the login screen has been opened.
                ToastUtils.showShort(activity.context, response.getResult(), 2);
            } else {
                ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
            }
        } catch (Exception e) {
            // Unlike a bad reply, this shows no toast: the exception is only printed and reported.
            e.printStackTrace();
            CrashReporter.reportException(activity.context, e);
        }
    }
}
