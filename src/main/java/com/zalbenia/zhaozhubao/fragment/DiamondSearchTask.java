/*
 * Runs the reload that a search asks for. The list becomes focusable and is reset, sort type 7 is
 * applied whatever sort was active, and the refresh layout starts an automatic refresh.
 */
package com.zalbenia.zhaozhubao.fragment;

class DiamondSearchTask implements Runnable {

    final DiamondSearchListener callback;

    DiamondSearchTask(DiamondSearchListener callback) {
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
