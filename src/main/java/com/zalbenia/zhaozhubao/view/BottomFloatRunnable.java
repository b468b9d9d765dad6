/*
 * Wraps a call to BottomFloatListView.updateFloatView so that the call can run anywhere a Runnable
 * is accepted.
 */
package com.zalbenia.zhaozhubao.view;

class BottomFloatRunnable implements Runnable  {
    final BottomFloatListView floatView;

    BottomFloatRunnable(BottomFloatListView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void run() {
        floatView.updateFloatView();
    }
}
