/*
 * Result callback for the APK download. On success it logs the saved path and hands the file to
 * the package installer. On error it shows a failure toast and notifies the optional
 * DownloadFailListener held by the confirm listener.
 */
package com.zalbenia.zhaozhubao.diamond;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.LogUtils;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.File;

class DownloadApkCallback extends ResultCallback<String> {
    final DownloadConfirmListener listener;

    DownloadApkCallback(DownloadConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response, int id) {
        installDownloadedFile(response, id);
    }

    @Override
    public void onError(Request request, Exception e) {
        ToastUtils.showShortRes(listener.activity, R.string.download_fail, 2);
        if (listener.callback != null) {
            listener.callback.onDownloadFailed();
        }
    }

    public void installDownloadedFile(String path, int id) {
        LogUtils.logVerbose("d", "code" + id + " : " + path);
        // A null path skips installation without showing any message.
        if (path != null) {
            new IntentHelper(listener.context).installApk(new File(path));
        }
    }
}
