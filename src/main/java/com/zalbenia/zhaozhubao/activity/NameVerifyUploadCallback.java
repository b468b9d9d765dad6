/*
 * Handles the reply to the picture upload of NameVerifyActivity. An accepted reply carries a
 * ResultDataBean as JSON text. Its result is saved under "user_card_picture" through SharedPrefs,
 * its message is shown, notifyOnExit is set and the screen moves to its checking state. Refusals,
 * other ids and exceptions all end in a toast, and the loading dialog is closed in onAfter.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.ResultDataBean;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.SharedPrefs;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.google.gson.Gson;

/**
 * 姓名验证（上传图片验证姓名）回调函数
 */
class NameVerifyUploadCallback extends ResultCallback<ResultBean<String>> {
    final NameVerifyActivity activity;

    NameVerifyUploadCallback(NameVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ResultBean<String> response, int id) {
        handleResult(response, id);
    }

    @Override
    public void onAfter() {
        super.onAfter();
        // The loading dialog is dismissed only here. None of the result branches close it.
        activity.loadingDialog.hideLoading();
    }

    @Override
    public void onBefore(com.squareup.okhttp.Request request) {
        // Unlike the other callbacks, no loading dialog is shown here. onAfter still dismisses it.
        super.onBefore(request);
    }

    @Override
    public void onError(com.squareup.okhttp.Request request, Exception e) {
        // Only a toast. Nothing on the screen changes, and notifyOnExit keeps its value.
        ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
    }

    /**
     * Success needs id 200, a non-null response and getMessage() true. Only then is the result
     * string parsed as JSON and stored.
     */
    public void handleResult(ResultBean<String> response, int id) {
        try {
            if (id == 200 && response != null) {
                if (response.getMessage()) {
                    // A malformed result string makes Gson throw here. The catch below reports it
                    // and shows the generic failure toast.
                    ResultDataBean bean = new Gson().fromJson(response.getResult(), ResultDataBean.class);
                    // The value saved is the parsed bean's result, not the raw reply text.
                    SharedPrefs.put(activity.context, "user_card_picture", bean.getResult());
                    // The toast text is the parsed bean's message, whereas a refusal shows the raw
                    // result.
                    ToastUtils.showShort(activity.context, bean.getMessage(), 2);
                    // The flag is set only on success, and before the view switches to the
                    // checking state.
                    activity.notifyOnExit = true;
                    activity.showCheckingState();
                } else {
                    // A refusal's result is shown as it is, without being parsed.
                    ToastUtils.showShort(activity.context, response.getResult(), 2);
                }
            } else {
                ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(activity.context, e);
            // Unlike the card callback, an exception here also tells the user that the request
            // failed.
            ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
        }
    }
}
