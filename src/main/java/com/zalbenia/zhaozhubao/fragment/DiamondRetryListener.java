package com.zalbenia.zhaozhubao.fragment;

import com.zalbenia.zhaozhubao.diamond.DiamondSelectPopup;

class DiamondRetryListener implements DiamondSelectPopup.OnSearchListener {

    final DiamondFragment diamondFragment;

    DiamondRetryListener(DiamondFragment diamondFragment) {
        this.diamondFragment = diamondFragment;
    }

    @Override
    public void onSearch() {
        diamondFragment.setSelectExpanded(false);
        diamondFragment.listView.postDelayed(new DiamondRetryTask(this), 100);
    }
}
