package com.zalbenia.zhaozhubao.view;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final TitleBackView titleBackView;

    ShareClickListener(TitleBackView titleBackView) {
        this.titleBackView = titleBackView;
    }

    @Override
    public void onClick(View v) {
        // A new popup is built on every tap with the WebView's current URL, so setShareWebView must
        // have been called.
        titleBackView.shareDialog = new SharePopupWindow(titleBackView.context, titleBackView.webView.getUrl());
        titleBackView.shareDialog.showAtBottom(v);
    }
}
