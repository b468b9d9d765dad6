package com.zalbenia.zhaozhubao.fragment;

import com.zalbenia.zhaozhubao.diamond.DiamondSelectPopup;

class DiamondSelectCallback implements DiamondSelectPopup.OnSortItemListener {

    final DiamondFragment diamondFragment;

    DiamondSelectCallback(DiamondFragment diamondFragment) {
        this.diamondFragment = diamondFragment;
    }

    @Override
    public void onSortItemSelected(int sortType, String itemName) {
        diamondFragment.resetList();

        diamondFragment.setSortExpanded(false);
        diamondFragment.sortTitle.setText(itemName);

        diamondFragment.applySortType(sortType);
        diamondFragment.refreshLayout.autoRefresh();
    }
}
