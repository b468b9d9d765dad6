/*
 * Drives pull-to-refresh for AddressListActivity. When a refresh begins, paging is reset first and
 * the addresses are then requested again. A pull is allowed only when PtrDefaultHandler finds that
 * the content can be pulled down.
 */
package com.zalbenia.zhaozhubao.activity;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class AddressListRefreshListener implements PtrHandler {
    final AddressListActivity activity;

    AddressListRefreshListener(AddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        activity.resetPaging();
        activity.loadAddresses();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
