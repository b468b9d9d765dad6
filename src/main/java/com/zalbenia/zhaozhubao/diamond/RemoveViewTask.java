/*
 * Detaches the flown product copy from its parent once FlyAnimationEndListener posts it, two
 * seconds after the animation ends.
 */
package com.zalbenia.zhaozhubao.diamond;

class RemoveViewTask implements Runnable {
    final CartFlyAnimator.FlyAnimationEndListener listener;

    RemoveViewTask(CartFlyAnimator.FlyAnimationEndListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.parentGroup.removeView(listener.imageView);
    }
}
