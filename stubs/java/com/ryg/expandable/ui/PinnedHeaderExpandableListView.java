package com.ryg.expandable.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * Stand-in for the pinned-header expandable list (com.ryg.expandable), written from this app's
 * caller; not the library's code. The header view its listener makes is drawn over the top of the
 * list for the first visible group, pushed up by the next group's row, and a tap on it goes to the
 * header click listener.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * Makes the pinned header once and fills it for the group it stands for.
     */
    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(View headerView, int groupPosition);
    }

    private View mHeaderView;
    private OnHeaderUpdateListener mHeaderUpdateListener;
    private OnHeaderClickListener mHeaderClickListener;
    private OnGroupClickListener mGroupClickListener;
    private boolean mHeaderGroupClickable;
    /** The group the pinned header stands for, -1 with no group on screen. */
    private int mHeaderGroup = -1;
    private int mHeaderTop;
    private boolean mHeaderTouched;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        mHeaderUpdateListener = listener;
        mHeaderView = listener.getPinnedHeader();
        requestLayout();
    }

    /**
     * Group rows go to groupClickListener as usual; a tap on the pinned header goes to
     * headerClickListener, and when headerGroupClickable also counts as a click on its group.
     */
    public void setOnGroupClickListener(OnGroupClickListener groupClickListener,
            OnHeaderClickListener headerClickListener, boolean headerGroupClickable) {
        super.setOnGroupClickListener(groupClickListener);
        mGroupClickListener = groupClickListener;
        mHeaderClickListener = headerClickListener;
        mHeaderGroupClickable = headerGroupClickable;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        refreshHeader();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        refreshHeader();
    }

    /**
     * Finds the first visible group, lets the listener fill the header for it, and moves the
     * header up as far as the next group's row has come into its place.
     */
    private void refreshHeader() {
        if (mHeaderView == null) {
            return;
        }
        int first = getFirstVisiblePosition();
        mHeaderGroup = getPackedPositionGroup(getExpandableListPosition(first));
        int nextGroup = getPackedPositionGroup(getExpandableListPosition(first + 1));
        mHeaderTop = 0;
        if (mHeaderGroup >= 0) {
            mHeaderUpdateListener.updatePinnedHeader(mHeaderView, mHeaderGroup);
            layoutHeader();
            View next = getChildAt(1);
            if (nextGroup == mHeaderGroup + 1 && next != null && next.getTop() < mHeaderView.getMeasuredHeight()) {
                mHeaderTop = next.getTop() - mHeaderView.getMeasuredHeight();
                mHeaderView.offsetTopAndBottom(mHeaderTop);
            }
        }
        invalidate();
    }

    private void layoutHeader() {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), heightSpec);
        mHeaderView.layout(0, mHeaderTop, getWidth(), mHeaderTop + mHeaderView.getMeasuredHeight());
    }

    private boolean headerShown() {
        return mHeaderView != null && mHeaderGroup >= 0 && mHeaderView.getVisibility() == VISIBLE;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerShown()) {
            // The header is no child of the list: text set on it since asks for a new layout here.
            if (mHeaderView.isLayoutRequested()) {
                layoutHeader();
            }
            canvas.save();
            canvas.translate(0, mHeaderTop);
            mHeaderView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHeaderTouched = headerShown() && ev.getY() < mHeaderView.getBottom();
        }
        if (!mHeaderTouched) {
            return super.dispatchTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_UP) {
            mHeaderTouched = false;
            if (ev.getY() < mHeaderView.getBottom()) {
                onHeaderClick();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            mHeaderTouched = false;
        }
        return true;
    }

    private void onHeaderClick() {
        int group = mHeaderGroup;
        mHeaderClickListener.onHeaderClick(mHeaderView, group);
        if (mHeaderGroupClickable && !mGroupClickListener.onGroupClick(this, mHeaderView, group,
                getExpandableListAdapter().getGroupId(group))) {
            if (isGroupExpanded(group)) {
                collapseGroup(group);
            } else {
                expandGroup(group);
            }
        }
    }
}
