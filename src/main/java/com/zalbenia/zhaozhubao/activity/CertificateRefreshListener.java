/*
 * Retry action for the empty or error view of the certificate list: it resets paging, clears all
 * checks and then loads the certificates again.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.view.EmptyStateView;

/**
 * 页面重新刷新listener
 * 
 */
class CertificateRefreshListener implements EmptyStateView.RetryListener {
	final MyCertificateActivity	activity;

	CertificateRefreshListener(MyCertificateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		activity.resetPaging();
		activity.uncheckAll();
		activity.loadCertificates();
	}
}
