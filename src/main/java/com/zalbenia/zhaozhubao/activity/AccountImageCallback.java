/*
 * Handles the server reply to an account image request for AccountActivity. onBefore shows the
 * activity's loading dialog, onAfter hides it, and onResponse hands the reply to
 * handleAccountResponse. When the id is 200 and the flag is true, the nested JSON result is parsed
 * and the new image URL is written into the application-wide account. A refresh event is then
 * posted and the avatar is redrawn from the activity's pendingPath. Every other outcome ends in a
 * short toast, and exceptions are also sent to CrashReporter.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.AccountBean;
import com.zalbenia.zhaozhubao.bean.ResultDataBean;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.bean.event.RefreshEvent;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

class AccountImageCallback extends ResultCallback<ResultBean<String>> {
    final AccountActivity activity;

    AccountImageCallback(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ResultBean<String> response, int id) {
        handleAccountResponse(response, id);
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
    public void handleAccountResponse(ResultBean<String> response, int id) {
        try {
            // A reply is parsed only when the id is 200 and the response is non-null; any other
            // id, or a null body, gets the generic request_fail toast.
            if (id == 200 && response != null) {
                if (response.getMessage()) {
                    // On success the result is a JSON string of a ResultDataBean whose result is the
                    // new image URL.
                    ResultDataBean objResult = new Gson().fromJson(response.getResult(), ResultDataBean.class);
                    AccountBean account = AppApplication.getInstance().getAccount();
                    account.setImage_url(objResult.getResult());
                    // The edited account is stored back before RefreshEvent(ME_FRAGMENT_TYPE) is posted, so
                    // subscribers that read the account see the new URL.
                    AppApplication.getInstance().setAccount(account);
                    EventBus.getDefault().post(new RefreshEvent(RefreshEvent.ME_FRAGMENT_TYPE));
                    ToastUtils.showShort(activity.context, objResult.getMessage(), 2);
                    // pendingPath is read from the activity at this point, so it must still hold
                    // the chosen image when the reply arrives; the avatar changes only after the
                    // server has accepted it.
                    activity.showAvatar(activity.pendingPath);
                } else {
                    // With a false flag, result holds the server's own text, and it is shown as
                    // is.
                    ToastUtils.showShort(activity.context, response.getResult(), 2);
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
