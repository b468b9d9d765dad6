package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.diamond.DialogUtils;

/**
 * 下载最新app失败跳转
 * 
 */
class DownloadFinishListener implements DialogUtils.DownloadFailListener {
	final LaunchAppInfoCallback	callback;

	DownloadFinishListener(LaunchAppInfoCallback appInfoCallback) {
		this.callback = appInfoCallback;
	}

	@Override
	public void onDownloadFailed() {
		callback.activity.waitMinimumSplash();
	}
}
