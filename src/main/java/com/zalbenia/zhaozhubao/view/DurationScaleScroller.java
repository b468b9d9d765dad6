/*
 * Multiplies each scroll's duration by a settable factor before passing it to Scroller; a factor
 * of 1 keeps the original duration.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 描述：可按比例缩放滚动时长的Scroller
 */
public class DurationScaleScroller extends Scroller {

    private double durationScale = 1;

    public DurationScaleScroller(Context context) {
        super(context);
    }
    public DurationScaleScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationScale(double scale){
        durationScale = scale;
    }
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // A 250 ms scroll with scale 2.0 takes 500 ms. The int cast truncates, so a scale of 0.5
        // on 251 ms gives 125 ms.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }

}
