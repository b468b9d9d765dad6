/*
 * Handles the reply to a certificate submission in CertificateVerifyActivity, with the loading
 * dialog shown around the request. The result is a JSON object whose "data" is the text to show
 * and whose "message" is a JSON array of photo keys. When the flag is true, the keys are stored in
 * SharedPrefs and the activity switches to its checking state. Otherwise only the text is shown.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.SharedPrefs;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONObject;

class CertificateSubmitCallback extends ResultCallback<ResultBean<String>> {
    final CertificateVerifyActivity activity;

    CertificateSubmitCallback(CertificateVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ResultBean<String> response, int id) {
        handleSubmitResponse(response, id);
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

    public void handleSubmitResponse(ResultBean<String> response, int id) {
        try {
            if (id == 200 && response != null) {
                // The object is parsed before the flag is checked, so a result that is not JSON
                // throws into the catch even on a failure reply.
                JSONObject jsonObject = new JSONObject(response.getResult());
                // The local names follow the opposite keys: message holds "data" and photoKeys
                // holds "message".
                String message = jsonObject.optString("data");
                String photoKeys = jsonObject.optString("message");
                if (response.getMessage()) {
                    JSONArray jsonArray = new JSONArray(photoKeys);
                    // Keys are matched by position: index 0 is the license, 1 the taxation and 2
                    // the code picture. Entries past index 2 are skipped, and a shorter array
                    // leaves the remaining preferences as they were.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String photoKey = jsonArray.optString(i);
                        if (i == 0) {
                            SharedPrefs.put(activity.context, "user_license_picture", photoKey);
                        } else if (i == 1) {
                            SharedPrefs.put(activity.context, "user_taxation_picture", photoKey);
                        } else if (i == 2) {
                            SharedPrefs.put(activity.context, "user_code_picture", photoKey);
                        }
                    }
                    ToastUtils.showShort(activity.context, message, 2);
                    activity.showCheckingState();
                } else {
                    ToastUtils.showShort(activity.context, message, 2);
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
