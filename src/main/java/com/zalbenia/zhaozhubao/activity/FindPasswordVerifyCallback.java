/*
 * Runs the first step of the find-password flow in FindPasswordActivity. onBefore shows the
 * progress dialog, and onAfter adds nothing beyond the base class, so every failing branch closes
 * the dialog itself. Only an accepted reply leaves the dialog open and moves on to the activity's
 * checkPhoneRegistered.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;

/**
 * Callback for the first find-password request. On success it goes straight on to
 * checkPhoneRegistered.
 */
class FindPasswordVerifyCallback extends ResultCallback<ResultBean<String>> {
	final FindPasswordActivity activity;

	FindPasswordVerifyCallback(FindPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(ResultBean<String> response, int id) {
		handleResponse(response, id);
	}

	/**
	 * Keeps only the base behaviour, so the dialog is never closed from here.
	 */
	@Override
	public void onAfter() {
		super.onAfter();
	}

	@Override
	public void onBefore(com.squareup.okhttp.Request request) {
		super.onBefore(request);

		activity.progressDialog.showLoading();
	}

	@Override
	public void onError(com.squareup.okhttp.Request request, Exception e) {
		// A network error shows the generic toast and closes the dialog, and the flow stops here.
		ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
		activity.progressDialog.hideLoading();
	}

	public void handleResponse(ResultBean<String> response, int id) {
		try {
			if (id == 200 && response != null) {
				// Message false means the server refused. Its text is shown and the dialog is
				// hidden here, because onAfter does not hide it.
				if (!response.getMessage()) {
					ToastUtils.showShort(activity.context, response.getResult(), 2);
					activity.progressDialog.hideLoading();
					return;
				}

				// The dialog is not hidden on this path, so the next step starts with it still
				// showing.
				activity.checkPhoneRegistered();
			} else {
				// A non-200 id or a null reply is handled the same way as a network error.
				ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
				activity.progressDialog.hideLoading();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.reportException(activity.context, e);

			// The exception is reported with no toast; only the dialog is closed.
			activity.progressDialog.hideLoading();
		}
	}
}
