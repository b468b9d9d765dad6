/*
 * When the new APK fails to download, the launch carries on by calling waitMinimumSplash on the
 * activity reached through the held LaunchAppInfoCallback.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.diamond.DialogUtils;

/**
 * 下载最新app失败跳转
 * 
 */
class UpdateDownloadFailListener implements DialogUtils.DownloadFailListener {
	final LaunchAppInfoCallback	callback;

	UpdateDownloadFailListener(LaunchAppInfoCallback appInfoCallback) {
		this.callback = appInfoCallback;
	}

	@Override
	public void onDownloadFailed() {
		callback.activity.waitMinimumSplash();
	}
}
