/*
 * Double-tap handling for ClipZoomImageView that switches between the middle scale and the initial
 * scale around the tap point, using an AutoScaleRunnable.
 */
package com.zalbenia.zhaozhubao.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ClipZoomImageView zoomView;

    ZoomGestureListener(ClipZoomImageView zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // 如果正在自动缩放中，直接返回
        if (zoomView.isAutoScale) {
            return true;
        }
        float x = e.getX();
        float y = e.getY();
        // Below SCALE_MID, a double-tap zooms in to SCALE_MID; at or above it, it zooms back to
        // initScale. The runnable is posted after 16 ms, and while isAutoScale is set, further
        // double-taps return early.
        if (zoomView.getScale() < ClipZoomImageView.SCALE_MID) {
            zoomView.postDelayed(
                    zoomView.new AutoScaleRunnable(ClipZoomImageView.SCALE_MID, x,
                            y), 16);
            zoomView.isAutoScale = true;
        } else {
            zoomView.postDelayed(
                    zoomView.new AutoScaleRunnable(zoomView.initScale, x,
                            y), 16);
            zoomView.isAutoScale = true;
        }
        return true;
    }
}
