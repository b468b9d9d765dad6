/*
 * Retry action for the certificate list: paging is reset and every check cleared before the new
 * load request is sent.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.view.EmptyStateView;

/**
 * 重新加载listener
 * 
 */
class CertificateRetryListener implements EmptyStateView.RetryListener {
	final MyCertificateActivity	activity;

	CertificateRetryListener(MyCertificateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		activity.resetPaging();
		activity.uncheckAll();
		activity.loadCertificates();
	}
}
