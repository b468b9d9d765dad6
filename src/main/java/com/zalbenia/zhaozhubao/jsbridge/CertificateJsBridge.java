/*
 * Exposes downloadCertificate to page scripts in a WebView. A null or empty link shows a toast.
 * Otherwise a cached PDF is opened if one exists, and only when that fails is the download dialog
 * shown.
 */
package com.zalbenia.zhaozhubao.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.diamond.DialogUtils;
import com.zalbenia.zhaozhubao.util.ToastUtils;

public class CertificateJsBridge {
    private Context context;
    private String url;

    public CertificateJsBridge(Context context, String url) {
        this.url = url;
        this.context = context;
    }

    /**
     * The annotation is what lets page scripts call this method on API 17 and later.
     */
    @JavascriptInterface
    public void downloadCertificate(String download_url) {
        if(null==download_url|| "".equals(download_url)) {
            ToastUtils.showShortRes(context, R.string.no_download_url, 2);
        }else {
            if (!DialogUtils.openCachedPdf(context, download_url)) {
                DialogUtils.showDownloadCertificateDialog(context, download_url);
            }
        }
    }

}
