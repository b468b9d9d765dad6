/*
 * Handles the login response and routes the user by user_type, status and verify_status. onBefore
 * shows the loading dialog and onAfter adds nothing, so each branch hides the dialog itself. The
 * exception is the branch that goes on to loadUserInfo, which leaves the dialog showing. Depending
 * on verify_status, an account with user_type 1 and status 0 goes to CompleteInfoActivity, to
 * NameVerifyActivity, straight to onLoginSuccess, or on to loadUserInfo. Other accounts either log
 * in or get a toast.
 */
package com.zalbenia.zhaozhubao.activity;

import android.content.Intent;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.bean.UserBean;
import com.zalbenia.zhaozhubao.callback.BaseResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.squareup.okhttp.Request;

import java.net.HttpURLConnection;

/**
 * 登录
 * 
 */
class LoginCallback extends BaseResultCallback<ResultBean<UserBean>> {
	final LoginActivity	activity;
	final String		account;
	final String		password;

	LoginCallback(LoginActivity activity, String account, String password) {
		this.activity = activity;
		this.account = account;
		this.password = password;
	}

	@Override
	public void onResponse(ResultBean<UserBean> response, int tag) {
		handleLoginResult(response, tag);
	}

	@Override
	public void onError(Request request, Exception e) {
		activity.showLoginFailed();
		activity.loadingDialog.hideLoading();
		e.printStackTrace();
	}

	@Override
	public void onAfter() {
		super.onAfter();
	}

	@Override
	public void onBefore(Request request) {
		super.onBefore(request);
		activity.loadingDialog.showLoading();
	}

	/**
	 * 登录结果处理
	 */
	public void handleLoginResult(ResultBean<UserBean> resultBean, int tag) {
		try {
			if (tag == HttpURLConnection.HTTP_OK && resultBean != null) {
				if (resultBean.getMessage()) {
					final UserBean userBean = resultBean.getResult();
					// A verify_status of 4 logs in directly; 0 or 1 opens CompleteInfoActivity; 2
					// opens NameVerifyActivity with extra_data true; 3 or 5 stores the user on the
					// application and loads more user info.
					if (userBean.getUser_type() == 1) {
						if (userBean.getStatus() == 0) {
							if (4 == userBean.getVerify_status()) {
								activity.loadingDialog.hideLoading();
								activity.onLoginSuccess(userBean, account, password);
							} else if (1 == userBean.getVerify_status() || 0 == userBean.getVerify_status()) {
								activity.loadingDialog.hideLoading();// 需要先进行信息补全
								activity.saveAccount(account, password);
								Intent intent = new Intent(activity.context, CompleteInfoActivity.class);
								intent.putExtra("intent_data", userBean.getId());
								activity.startActivity(intent);
							} else if (2 == userBean.getVerify_status()) {
								activity.loadingDialog.hideLoading();
								activity.saveAccount(account, password);
								Intent intent = new Intent(activity.context, NameVerifyActivity.class);
								intent.putExtra("intent_data", userBean.getId());
								intent.putExtra("extra_data", true);
								activity.startActivity(intent);
							} else if (3 == userBean.getVerify_status() || 5 == userBean.getVerify_status()) {
								activity.saveAccount(account, password);
								AppApplication.getInstance().setUser(userBean);
								activity.loadUserInfo(userBean);
							}
						} else {
							activity.loadingDialog.hideLoading();
							activity.onLoginSuccess(userBean, account, password);
						}
					} else {
						activity.loadingDialog.hideLoading();
						// For other user types, a status of 0 is refused with a toast and any
						// other status logs in.
						if (userBean.getStatus() == 0) {
							ToastUtils.showShortRes(activity.context, R.string.account_failure, 2);
						} else {
							activity.onLoginSuccess(userBean, account, password);
						}
					}
				} else {
					activity.loadingDialog.hideLoading();
					// On a false message, the result object's text is shown as the error.
					ToastUtils.showLong(activity.context, resultBean.getResult().toString(), 2);
				}
			} else {
				activity.loadingDialog.hideLoading();
				activity.showLoginFailed();
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.loadingDialog.hideLoading();
			activity.showLoginFailed();
			CrashReporter.reportException(activity.context, e);
		}
	}
}
