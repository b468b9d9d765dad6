/*
 * Handles the reply to the complete-info submission in CompleteInfoActivity, with the loading
 * dialog shown around the request. The result string is parsed as a ResultDataBean. Its message
 * code decides between moving on to NameVerifyActivity and showing the server's text.
 */
package com.zalbenia.zhaozhubao.activity;

import android.content.Intent;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.ResultDataBean;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

class CompleteInfoSubmitCallback extends ResultCallback<ResultBean<String>> {
    final CompleteInfoActivity activity;

    CompleteInfoSubmitCallback(CompleteInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ResultBean<String> response, int id) {
        handleCompleteResponse(response, id);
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

    public void handleCompleteResponse(ResultBean<String> response, int id) {
        // The whole handling sits inside the id check, so a non-200 id or a null response produces
        // no toast at all.
        if (id == 200 && response != null) {
            try {
                ResultDataBean dataBean = new Gson().fromJson(response.getResult(), ResultDataBean.class);
                // Either of the two codes "010" or "011" leads to name verification, and any other
                // code shows result as a long toast. A null parsed bean throws into the catch.
                if ("010".equals(dataBean.getMessage()) || "011".equals(dataBean.getMessage())) {
                    navigateToNameVerify();
                } else {
                    ToastUtils.showLong(activity.context, dataBean.getResult(), 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
                CrashReporter.reportException(activity.context, e);
            }
        }
    }
    /**
     * Forwards this screen's userId, with the extra flag set to true, to NameVerifyActivity.
     * This screen is not finished here.
     */
    private void navigateToNameVerify() {
        Intent intent = new Intent(activity.context, NameVerifyActivity.class);
        intent.putExtra("intent_data", activity.userId);
        intent.putExtra("extra_data", true);
        activity.startActivity(intent);
    }
}
