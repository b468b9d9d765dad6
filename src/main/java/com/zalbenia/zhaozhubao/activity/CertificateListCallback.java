/*
 * Handles each page of the certificate list for MyCertificateActivity. onBefore shows the loading
 * dialog only while the list is still empty; onResponse parses the JSON page and appends it to
 * activity.certificates; onAfter hides the dialog. Paging state lives in the activity: a
 * firstResult of zero means a fresh load, and nextPage advances it after each page that parses.
 */
package com.zalbenia.zhaozhubao.activity;

import android.view.View;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.CertificateBean;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * 证书列表callback
 * 
 */
class CertificateListCallback extends ResultCallback<ResultBean<String>> {
	final MyCertificateActivity	activity;

	CertificateListCallback(MyCertificateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(ResultBean<String> response, int tag) {
		handleCertificateList(response, tag);
	}

	@Override
	public void onAfter() {
		super.onAfter();
		activity.loadingDialog.hideLoading();
	}

	@Override
	public void onBefore(Request request) {
		super.onBefore(request);
		if (activity.certificates.size() <= 0) {
			activity.loadingDialog.showLoading();
		}
	}

	@Override
	public void onError(Request request, Exception e) {
		activity.onRequestFailed();
	}

	/**
	 * 证书列表
	 */
	public void handleCertificateList(ResultBean<String> resultBean, int tag) {
		try {
			// The clearing happens before the status is checked, so a failed first page leaves the
			// list empty.
			if (activity.firstResult == 0) {
				activity.clearCertificates();
			}
			if (tag == HttpURLConnection.HTTP_OK && resultBean != null) {
				if (resultBean.getMessage() && resultBean.getResult() != null) {
					String resultStr = resultBean.getResult();
					ArrayList<CertificateBean> certificateList = new Gson().fromJson(resultStr, new CertificateListTypeToken(this).getType());
					boolean isEdit = false;
					if (activity.certificates.size() > 0) {
						// Edit mode is read from the first existing row, so rows that arrive while
						// editing also show their edit state.
						isEdit = activity.certificates.get(0).isEditTag();
					}
					for (CertificateBean certificateBean : certificateList) {
						certificateBean.setCreateTimeChange(activity.formatRelativeDate(certificateBean.getCreate_time()));
						if (isEdit) {
							certificateBean.setIsEditTag(true);
						}
					}
					activity.certificates.addAll(certificateList);
					// This test runs before nextPage, so it uses the offset of the page just
					// added; with firstResult 0 the button stays hidden.
					if (20 <= activity.firstResult) {
						activity.scrollTopButton.setVisibility(View.VISIBLE);
					} else {
						activity.scrollTopButton.setVisibility(View.GONE);
					}
					activity.nextPage();
					activity.certificateAdapter.notifyDataSetChanged();
				} else if (resultBean.getResult() != null) {

				}
				// This runs for any 200 response, even with a false message, so an empty list
				// shows the empty view.
				if (activity.certificates.size() > 0) {
					activity.tipsHelper.clear();
					activity.setMode(activity.mode);
				} else {
					activity.showEmptyView();
				}
			} else {
				activity.onRequestFailed();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.reportException(activity.context, e);
			ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
		}

	}
}
