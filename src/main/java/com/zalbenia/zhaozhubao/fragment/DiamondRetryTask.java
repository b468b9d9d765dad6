package com.zalbenia.zhaozhubao.fragment;

class DiamondRetryTask implements Runnable {

    final DiamondRetryListener callback;

    DiamondRetryTask(DiamondRetryListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.diamondFragment.listView.setFocusable(true);
        callback.diamondFragment.resetList();

        callback.diamondFragment.applySortType(7);
        callback.diamondFragment.refreshLayout.autoRefresh();
    }
}
