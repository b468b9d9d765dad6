/*
 * Result callback for the certificate PDF download. On error it shows a failure toast. On success
 * it logs the path, shows a success toast, and then shows a dialog whose confirm button opens the
 * saved file.
 */
package com.zalbenia.zhaozhubao.diamond;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.LogUtils;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;
import com.squareup.okhttp.Request;

class DownloadCertificateCallback extends ResultCallback<String> {
    final DownloadCertificateConfirmListener listener;

    DownloadCertificateCallback(DownloadCertificateConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response, int id) {
        showDownloadSuccess(response, id);
    }

    @Override
    public void onError(Request request, Exception e) {
        ToastUtils.showShortRes(listener.activity, R.string.download_fail, 2);
    }

    public void showDownloadSuccess(String path, int id) {
        LogUtils.logVerbose("d", "code" + id + " : " + path);
        // The toast uses the application context. The dialog below uses the Activity context that
        // the confirm listener was built with.
        ToastUtils.showShortRes(AppApplication.getInstance(), R.string.download_success_hint, 2);
        ConfirmHintDialog dialog = new ConfirmHintDialog(listener.context, R.string.download_success);
        dialog.setConfirmText(R.string.look_download);
        // OpenPdfListener reaches the Context through this callback's listener field instead of
        // holding its own.
        dialog.setConfirmListener(new OpenPdfListener(this, path));
        dialog.showDialog();
    }
}
