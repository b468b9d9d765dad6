/*
 * Callback for the find-password request, which parses the raw response string as JSON itself. A
 * reply with a true "message" and a "data" array opens ResetPasswordActivity with the first
 * element's "id" and clears the activity's verify input. Other replies end in a toast. The
 * activity's progress dialog is shown in onBefore and hidden in onAfter.
 */
package com.zalbenia.zhaozhubao.activity;

import android.content.Intent;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONObject;

class FindPasswordCallback extends ResultCallback<String> {

    final FindPasswordActivity findPasswordActivity;

    FindPasswordCallback(FindPasswordActivity findPasswordActivity) {
        this.findPasswordActivity = findPasswordActivity;
    }


    @Override
    public void onResponse(String response, int id) {
        handleResponse(response,id);
    }

    @Override
    public void onAfter() {
        super.onAfter();
        findPasswordActivity.progressDialog.hideLoading();
    }

    @Override
    public void onBefore(Request request) {
        super.onBefore(request);
        findPasswordActivity.progressDialog.showLoading();
    }

    @Override
    public void onError(Request request, Exception e) {
        ToastUtils.showShortRes(findPasswordActivity.context, R.string.request_fail, 2);
    }

    public void handleResponse(String result,int id){
        try {
            // Only id 200 with a non-null body is parsed; anything else shows the generic failure
            // toast.
            if (id == 200 && result != null) {
                JSONObject obj = new JSONObject(result);
                // optBoolean yields false when the key is missing, so a reply without "message"
                // takes the failure branch.
                boolean isSuccess = obj.optBoolean("message");
                if (isSuccess) {
                    JSONArray dataArray = obj.optJSONArray("data");
                    if (dataArray != null) {
                        // An empty array makes getJSONObject(0) throw JSONException, which the
                        // catch below reports through CrashReporter.
                        JSONObject dataObj = dataArray.getJSONObject(0);
                        Intent  intent = new Intent(findPasswordActivity.context, ResetPasswordActivity.class);
                        // The reset screen receives the id under the "intent_data" extra key.
                        intent.putExtra("intent_data", dataObj.optString("id"));
                        findPasswordActivity.startActivity(intent);
                        // The code field is cleared only after the reset screen has been started.
                        findPasswordActivity.verifyInput.setText("");

                    } else {
                        ToastUtils.showShortRes(findPasswordActivity.context, R.string.request_fail, 2);
                    }
                } else {
                    // When the flag is false, the whole raw response text is used as the toast
                    // message.
                    ToastUtils.showShort(findPasswordActivity.context,result,2);
                }
            } else {
                ToastUtils.showShortRes(findPasswordActivity.context, R.string.request_fail, 2);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(findPasswordActivity.context, e);
        }
    }
}
