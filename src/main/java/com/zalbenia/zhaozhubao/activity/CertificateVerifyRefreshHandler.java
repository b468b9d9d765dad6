/*
 * Connects the pull-to-refresh frame of CertificateVerifyActivity to its certificate loading. A
 * pull is allowed only when the library's default check says the content can be pulled down, and
 * starting a refresh calls loadCertificates. The refresh header is ended by
 * CertificateCardsCallback.onAfter.
 */
package com.zalbenia.zhaozhubao.activity;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-to-refresh for the certificate screen. There is no paging here, so a pull only reloads the
 * certificates.
 */
class CertificateVerifyRefreshHandler implements PtrHandler {
    final CertificateVerifyActivity activity;

    CertificateVerifyRefreshHandler(CertificateVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        activity.loadCertificates();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
