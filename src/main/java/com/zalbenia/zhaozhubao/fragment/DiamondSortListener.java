/*
 * Forwards a sort choice from DiamondSelectPopup to its DiamondFragment, which is cleared,
 * collapsed, retitled and re-sorted before a refresh is started.
 */
package com.zalbenia.zhaozhubao.fragment;

import com.zalbenia.zhaozhubao.diamond.DiamondSelectPopup;

class DiamondSortListener implements DiamondSelectPopup.OnSortItemListener {

    final DiamondFragment diamondFragment;

    DiamondSortListener(DiamondFragment diamondFragment) {
        this.diamondFragment = diamondFragment;
    }

    @Override
    public void onSortItemSelected(int sortType, String itemName) {
        diamondFragment.resetList();

        diamondFragment.setSortExpanded(false);
        diamondFragment.sortTitle.setText(itemName);

        // The sort type is applied before autoRefresh, so the reload it starts already uses the
        // new order.
        diamondFragment.applySortType(sortType);
        diamondFragment.refreshLayout.autoRefresh();
    }
}
