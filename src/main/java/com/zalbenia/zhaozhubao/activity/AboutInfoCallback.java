/*
 * Callback for the request that fetches application info for AboutActivity, with the reply already
 * parsed into a ResultBean of AppInfoBean. onBefore shows and onAfter hides the activity's
 * progress dialog, so the dialog brackets the request. A reply with a true message flag passes its
 * AppInfoBean to showUpdateDialog, and every other outcome ends in a toast.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.AppInfoBean;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.squareup.okhttp.Request;

class AboutInfoCallback extends ResultCallback<ResultBean<AppInfoBean>> {

    /**
     * Activity whose context, progress dialog and update dialog this callback drives.
     */
    final AboutActivity aboutActivity;

    AboutInfoCallback(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }


    @Override
    public void onResponse(ResultBean<AppInfoBean> response, int id) {
        handleResponse(response,id);
    }

    @Override
    public void onAfter() {
        super.onAfter();
        aboutActivity.progressDialog.hideLoading();
    }

    @Override
    public void onBefore(Request request) {
        super.onBefore(request);
        aboutActivity.progressDialog.showLoading();
    }

    @Override
    public void onError(Request request, Exception e) {
        ToastUtils.showShortRes(aboutActivity.context, R.string.request_fail, 2);
    }

    /**
     * Only id 200 with a non-null result counts as a reply. When the message flag is false, the
     * result object's toString becomes the toast text. Any exception is reported through
     * CrashReporter and falls back to the generic failure toast.
     */
    public  void handleResponse(ResultBean<AppInfoBean> result,int id){
        try {
            if (id == 200 && result != null) {
                if (result.getMessage()) {
                    AppInfoBean appInfo=result.getResult();
                    aboutActivity.showUpdateDialog(appInfo);
                } else {
                    ToastUtils.showShort(aboutActivity.context,result.getResult().toString(),2);
                }
            } else {
                ToastUtils.showShortRes(aboutActivity.context, R.string.request_fail, 2);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(aboutActivity.context, e);
            ToastUtils.showShortRes(aboutActivity.context, R.string.request_fail, 2);
        }
    }
}
