/*
 * Handles the follow-up request made after login, with the loading dialog shown around the call. A
 * successful message opens NameVerifyActivity with extra_data set to true. A false message shows
 * the server's result text. A non-200 status, a null body, a network error or an exception all
 * show the generic request-failed toast.
 */
package com.zalbenia.zhaozhubao.activity;

import android.content.Intent;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.squareup.okhttp.Request;

import java.net.HttpURLConnection;

/**
 * 登陆后信息更新
 * 
 */
class LoginNameVerifyCallback extends ResultCallback<ResultBean<String>> {
	final LoginActivity	activity;

	LoginNameVerifyCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(ResultBean<String> response, int tag) {
		handleNameVerifyResult(response, tag);
	}

	@Override
	public void onAfter() {
		super.onAfter();
		// The dialog is hidden in onAfter so it closes on success and failure alike.
		activity.loadingDialog.hideLoading();
	}

	@Override
	public void onBefore(Request request) {
		super.onBefore(request);
		activity.loadingDialog.showLoading();
	}

	@Override
	public void onError(Request request, Exception e) {
		ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
	}

	/**
	 * 获取信息
	 */
	public void handleNameVerifyResult(ResultBean<String> resultBean, int tag) {
		try {
			if (tag == HttpURLConnection.HTTP_OK && resultBean != null) {
				if (resultBean.getMessage()) {
					Intent intent = new Intent(activity.context, NameVerifyActivity.class);
					intent.putExtra("extra_data", true);
					activity.startActivity(intent);
				} else {
					// Here the result string carries the server's message rather than data.
					ToastUtils.showShort(activity.context, resultBean.getResult(), 2);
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
