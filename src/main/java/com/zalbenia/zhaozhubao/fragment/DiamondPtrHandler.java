/*
 * Pull-to-refresh handler for the diamond list. A pull is allowed only when the content can be
 * pulled down. A refresh detaches the sort and select listeners, resets the list, reapplies the
 * current sort and requests data.
 */
package com.zalbenia.zhaozhubao.fragment;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class DiamondPtrHandler implements PtrHandler {

    final DiamondFragment diamondFragment;

    DiamondPtrHandler(DiamondFragment diamondFragment) {
        this.diamondFragment = diamondFragment;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        diamondFragment.sortRoot.setOnClickListener(null);
        diamondFragment.selectRoot.setOnClickListener(null);

        // Unlike the retry handlers, this path resets the list before requesting.
        diamondFragment.resetList();
        diamondFragment.applySortType(diamondFragment.sortType);
        diamondFragment.requestData();

    }
}
