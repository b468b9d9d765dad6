package com.zalbenia.zhaozhubao.fragment;

import android.view.View;
import android.widget.ListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

class DiamondRefreshListener implements PtrFrameLayout.a {

    final DiamondFragment diamondFragment;

    DiamondRefreshListener(DiamondFragment diamondFragment) {
        this.diamondFragment = diamondFragment;
    }

    @Override
    public void a(View parent, ListView content) {
        diamondFragment.sortRoot.setOnClickListener(null);
        diamondFragment.selectRoot.setOnClickListener(null);

        diamondFragment.applySortType(diamondFragment.sortType);
        diamondFragment.requestData();
    }
}
