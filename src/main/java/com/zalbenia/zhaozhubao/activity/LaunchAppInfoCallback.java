/*
 * Handles the app-info response on the launch screen and chooses between updating and moving on.
 * The info is stored on the application. If the server's package version code is newer than the
 * installed one, it looks for a downloaded APK with exactly that code in the files directory and
 * installs it. If there is no such file, it shows a download dialog. Every other outcome,
 * including errors and exceptions, calls waitMinimumSplash so the launch flow goes on.
 */
package com.zalbenia.zhaozhubao.activity;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.AppInfoBean;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.constants.AppConstants;
import com.zalbenia.zhaozhubao.diamond.DialogUtils;
import com.zalbenia.zhaozhubao.diamond.IntentHelper;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.DeviceInfo;
import com.zalbenia.zhaozhubao.util.FileUtils;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * app信息
 * 
 */
class LaunchAppInfoCallback extends ResultCallback<ResultBean<AppInfoBean>> {
	final LaunchActivity activity;

	LaunchAppInfoCallback(LaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(ResultBean<AppInfoBean> response, int tag) {
		handleAppInfo(response, tag);
	}

	@Override
	public void onError(Request request, Exception e) {
		ToastUtils.showShortRes(activity.context, R.string.request_fail, 2);
		activity.waitMinimumSplash();
	}

	/**
	 * 获取app信息成功
	 */
	public void handleAppInfo(ResultBean<AppInfoBean> resultBean, int tag) {
		try {
			if (tag == HttpURLConnection.HTTP_OK && resultBean != null && resultBean.getMessage()) {
				final AppInfoBean appInfoBean = resultBean.getResult();
				AppApplication.getInstance().setAppInfo(appInfoBean);
				int currentVersionCode = DeviceInfo.getVersionCode(AppApplication.getInstance());
				// Example: a server code of 12 against an installed 11 takes the update path,
				// while 11 or lower goes on to the next screen.
				if (appInfoBean.getPackageVersionCode() > currentVersionCode) {
					File dir = FileUtils.createDirectory(AppConstants.FILES_DIR);
					File files[] = dir.listFiles();
					if (files != null) {
						for (File file : files) {
							if (file.getName().contains(".apk")) {
								// Only an archive whose own version code equals the server's is
								// installed; the return skips both the download dialog and the
								// splash wait.
								if (DeviceInfo.getArchiveVersionCode(AppApplication.getInstance(), file.getAbsolutePath()) == appInfoBean.getPackageVersionCode()) {
									new IntentHelper(activity.context).installApk(file);
									return;
								}
							}
						}
					}
					// The download address is a fixed server prefix followed by the apk path from
					// the response.
					String downloadUrl = "http://203.0.113.10:9300/" + appInfoBean.getApkUrl();
					DialogUtils.showDownloadDialog(activity.context, downloadUrl, new UpdateDownloadFailListener(this));
				} else {
					activity.waitMinimumSplash();
				}
			} else {
				activity.waitMinimumSplash();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.reportException(activity.context, e);
			activity.waitMinimumSplash();
		}
	}
}
