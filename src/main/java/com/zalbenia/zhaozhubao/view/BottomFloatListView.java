/*
 * updateFloatView measures the space between the last child and the list's inner bottom edge, then
 * moves that space into the child's top padding. It remembers the amount in floatPadding and the
 * view in floatView, so later calls replace the earlier amount rather than add to it.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose last footer sits at the bottom edge when the rows do not fill the list: the gap
 * is added to the footer's top padding. Once the rows fill the list the footer follows them as
 * usual. The footer is measured after each layout, in a posted BottomFloatRunnable.
 */
public class BottomFloatListView extends ListView {

    /** The footer that holds floatPadding, the top padding added so far. */
    private View floatView;
    private int floatPadding;

    public BottomFloatListView(Context context) {
        super(context);
    }

    public BottomFloatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        post(new BottomFloatRunnable(this));
    }

    /**
     * Stops when the footer already ends at the bottom edge (or the rows fill the list), so the
     * layout it causes does not change it again.
     */
    void updateFloatView() {
        View footer = floatView;
        int padding = 0;
        // The adjustment applies only when footers exist and every row from first to last is on
        // screen. Otherwise padding stays 0, and any earlier float padding is taken back off
        // floatView.
        if (getFooterViewsCount() > 0 && getChildCount() > 0 && getFirstVisiblePosition() == 0
                && getLastVisiblePosition() == getCount() - 1) {
            footer = getChildAt(getChildCount() - 1);
            int gap = getHeight() - getListPaddingBottom() - footer.getBottom();
            // gap is measured with the current float padding already applied, so adding the two
            // gives the new total. For example, padding 40 with a gap of -10 after the rows grew
            // gives 30, and the total never goes below 0.
            padding = Math.max(0, floatPadding + gap);
        }
        if (footer != null && padding != floatPadding) {
            // Only the earlier float amount is swapped out, so the footer's own top padding is
            // kept.
            footer.setPadding(footer.getPaddingLeft(), footer.getPaddingTop() - floatPadding + padding,
                    footer.getPaddingRight(), footer.getPaddingBottom());
            floatPadding = padding;
            floatView = footer;
        }
    }
}
