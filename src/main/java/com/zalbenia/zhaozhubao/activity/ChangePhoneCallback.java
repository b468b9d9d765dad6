/*
 * Handles the reply to a phone-number change in ChangePhoneActivity, with the loading dialog shown
 * around the request. A 200 reply with a false flag shows the server's text. A true flag shows a
 * success hint, asks several screens to close through FinishViewEvent, opens the login screen and
 * finishes this screen.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.bean.event.FinishViewEvent;
import com.zalbenia.zhaozhubao.diamond.IntentHelper;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

class ChangePhoneCallback extends ResultCallback<ResultBean<String>> {
    final ChangePhoneActivity activity;

    ChangePhoneCallback(ChangePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ResultBean<String> response, int id) {
        handleChangeResponse(response, id);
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

    public void handleChangeResponse(ResultBean<String> response, int id) {
        try {
            if (id == 200 && response != null) {
                // On a false flag, result carries the server's text.
                if (!response.getMessage()) {
                    ToastUtils.showShort(activity.context, response.getResult(), 2);
                } else {
                    ToastUtils.showShortRes(activity.context, R.string.change_phone_success_hint, 2);
                    // The CHANGE_PHONE1_VIEW, SAFE_MANAGER_VIEW and MAIN_VIEW finish events are all
                    // posted before the login screen opens and before this screen finishes.
                    EventBus.getDefault().post(new FinishViewEvent(FinishViewEvent.CHANGE_PHONE1_VIEW));
                    EventBus.getDefault().post(new FinishViewEvent(FinishViewEvent.SAFE_MANAGER_VIEW));
                    EventBus.getDefault().post(new FinishViewEvent(FinishViewEvent.MAIN_VIEW));
                    new IntentHelper(activity.context).openLogin(false);
                    activity.finish();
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
