package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.diamond.DialogUtils;

/**
 * 下载最新app失败跳转
 * 
 */
class DownloadFinishListener implements DialogUtils.DownloadFailListener {
	final LaunchAppInfoCallback	activity;

	DownloadFinishListener(LaunchAppInfoCallback appInfoCallback) {
		this.activity = appInfoCallback;
	}

	@Override
	public void onDownloadFailed() {
		activity.activity.waitMinimumSplash();
	}
}
