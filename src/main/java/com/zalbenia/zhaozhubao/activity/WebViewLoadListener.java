/*
 * Retries a failed page in ActivitActivity's web view. It loads the stored URL again into the same
 * WebView and clears the activity's tips view, reached through the web view client's activity
 * reference.
 */
package com.zalbenia.zhaozhubao.activity;

import android.webkit.WebView;

import com.zalbenia.zhaozhubao.view.EmptyStateView;

class WebViewLoadListener implements EmptyStateView.RetryListener {
    final ActivitActivity.ActivityWebViewClient owner;
    final WebView webView;
    final String url;

    WebViewLoadListener(ActivitActivity.ActivityWebViewClient owner, WebView webView, String url) {
        this.owner = owner;
        this.webView = webView;
        this.url = url;
    }

    @Override
    public void onRetry() {
        webView.loadUrl(url);
        owner.activity.tipsController.clear();
    }
}
