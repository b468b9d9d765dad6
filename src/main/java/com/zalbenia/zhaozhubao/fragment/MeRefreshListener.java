/*
 * Pull-to-refresh handler for MeFragment. A pull calls fetchUserInfo(null), and pulling is allowed
 * only when the library's default check finds the content is at its top and can be pulled down.
 */
package com.zalbenia.zhaozhubao.fragment;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class MeRefreshListener implements PtrHandler {


    final MeFragment fragment;

    MeRefreshListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        fragment.fetchUserInfo(null);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
