/*
 * Handles the list's load-more gesture in DiamondFragment. The current sort type is applied again
 * and the next data is requested.
 */
package com.zalbenia.zhaozhubao.fragment;

import android.view.View;
import android.widget.ListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

class DiamondLoadMoreListener implements PtrFrameLayout.OnLoadMoreListener {

    final DiamondFragment diamondFragment;

    DiamondLoadMoreListener(DiamondFragment diamondFragment) {
        this.diamondFragment = diamondFragment;
    }

    @Override
    public void onLoadMore(View parent, ListView content) {
        // Clicks on the sort and filter bars are switched off here, and nothing in this class
        // turns them back on.
        diamondFragment.sortRoot.setOnClickListener(null);
        diamondFragment.selectRoot.setOnClickListener(null);

        diamondFragment.applySortType(diamondFragment.sortType);
        diamondFragment.requestData();
    }
}
