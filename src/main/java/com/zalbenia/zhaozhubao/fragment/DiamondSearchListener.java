/*
 * When the filter popup starts a search, the filter panel is collapsed at once. The reload is
 * posted 100 ms later on the list view, through DiamondSearchTask.
 */
package com.zalbenia.zhaozhubao.fragment;

import com.zalbenia.zhaozhubao.diamond.DiamondSelectPopup;

class DiamondSearchListener implements DiamondSelectPopup.OnSearchListener {

    final DiamondFragment diamondFragment;

    DiamondSearchListener(DiamondFragment diamondFragment) {
        this.diamondFragment = diamondFragment;
    }

    @Override
    public void onSearch() {
        diamondFragment.setSelectExpanded(false);
        diamondFragment.listView.postDelayed(new DiamondSearchTask(this), 100);
    }
}
