package in.srain.cube.views.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the pull-to-refresh library's PtrFrameLayout, written from this app's callers; not
 * the library's code. The first child is the content and setHeaderView adds the header above it.
 * Pulling the content down past the header's height and letting go starts a refresh
 * (PtrHandler.onRefreshBegin); the header stays shown until refreshComplete. setLoadMoreView gives
 * a list a load-more footer: while more data is expected, reaching the list's end calls the
 * listener once, until loadMoreComplete.
 */
public class PtrFrameLayout extends ViewGroup {

    /** The content moves one pixel for this many pixels of finger travel. */
    private static final float RESISTANCE = 1.7f;
    private static final int SCROLL_DURATION = 200;

    private static final int STATUS_INIT = 0;
    private static final int STATUS_PREPARE = 1;
    private static final int STATUS_REFRESHING = 2;
    private static final int STATUS_COMPLETE = 3;

    private View mContent;
    private View mHeaderView;
    private PtrHandler mPtrHandler;
    private final List<PtrUIHandler> mUIHandlers = new ArrayList<PtrUIHandler>();
    private int mStatus = STATUS_INIT;
    /** How far the content is pulled down, in pixels. */
    private int mOffset;
    private float mPullOffset;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mPulling;

    private View mFooterView;
    private ListView mListView;
    private View mUpButton;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mFooterAdded;
    private boolean mHasMoreData;
    private boolean mLoadingMore;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        addView(header);
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (!mUIHandlers.contains(handler)) {
            mUIHandlers.add(handler);
        }
    }

    /**
     * Shows the header and starts a refresh as if the user had pulled, unless one is running.
     */
    public void autoRefresh() {
        // The library starts an auto refresh only from its idle state; this stub also starts one
        // mid-pull or while the header is closing.
        if (mStatus != STATUS_REFRESHING) {
            mPulling = false;
            startRefresh();
        }
    }

    /**
     * Ends the running refresh and moves the header back out of sight.
     */
    public void refreshComplete() {
        if (mStatus == STATUS_REFRESHING) {
            mStatus = STATUS_COMPLETE;
            for (PtrUIHandler handler : mUIHandlers) {
                handler.onUIRefreshComplete(this);
            }
            // The header closes over the same 200 ms as any other move back; the library's default
            // for closing the header after a refresh is 1000 ms.
            scrollTo(0);
        }
    }

    public void setLoadMoreView(View footer, ListView listView, OnLoadMoreListener listener) {
        setLoadMoreView(footer, listView, null, listener);
    }

    /**
     * Watches the list's scrolling: at its end the footer's listener loads the next page, and
     * upButton, if given, shows once the list has left its top.
     */
    public void setLoadMoreView(View footer, ListView listView, View upButton, OnLoadMoreListener listener) {
        mFooterView = footer;
        mListView = listView;
        mUpButton = upButton;
        mLoadMoreListener = listener;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
                if (mUpButton != null) {
                    mUpButton.setVisibility(firstVisible > 0 ? View.VISIBLE : View.GONE);
                }
                // The footer alone is no list to page through.
                boolean hasItems = totalCount > mListView.getHeaderViewsCount() + mListView.getFooterViewsCount();
                if (mHasMoreData && !mLoadingMore && mStatus != STATUS_REFRESHING && hasItems
                        && firstVisible + visibleCount >= totalCount) {
                    mLoadingMore = true;
                    mLoadMoreListener.onLoadMore(mFooterView, mListView);
                }
            }
        });
    }

    /**
     * The page asked for has arrived (or failed): the end of the list may ask again.
     */
    public void loadMoreComplete() {
        mLoadingMore = false;
    }

    /**
     * The last page has arrived: the footer goes and the end of the list asks for nothing more.
     */
    public void setNoMoreData() {
        mHasMoreData = false;
        if (mFooterAdded) {
            mListView.removeFooterView(mFooterView);
            mFooterAdded = false;
        }
    }

    /**
     * More pages are expected: the footer shows at the list's end and reaching it loads the next.
     */
    public void setHasMoreData() {
        mHasMoreData = true;
        if (!mFooterAdded) {
            // Not selectable, so a tap on the footer is no item click.
            mListView.addFooterView(mFooterView, null, false);
            mFooterAdded = true;
        }
    }

    private void startRefresh() {
        mStatus = STATUS_REFRESHING;
        for (PtrUIHandler handler : mUIHandlers) {
            handler.onUIRefreshBegin(this);
        }
        scrollTo(headerHeight());
        mPtrHandler.onRefreshBegin(this);
    }

    private int headerHeight() {
        return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mContent == null || mHeaderView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mPulling = false;
                super.dispatchTouchEvent(ev);
                // Taken even when no child wants it, so the moves of a pull come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float dy = y - mLastY;
                mLastY = y;
                if (!mPulling) {
                    float pulled = y - mDownY;
                    if (mStatus == STATUS_REFRESHING || mStatus == STATUS_COMPLETE || pulled < mTouchSlop
                            || pulled < Math.abs(ev.getX() - mDownX)
                            || !mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
                        return super.dispatchTouchEvent(ev);
                    }
                    // From here the gesture is a pull: the content's own touch handling is cancelled.
                    mPulling = true;
                    mStatus = STATUS_PREPARE;
                    mPullOffset = mOffset;
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                mPullOffset = Math.max(0, mPullOffset + dy / RESISTANCE);
                moveTo((int) mPullOffset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    // Refresh starts once the offset reaches the header's full height; the library
                    // by default waits for 1.2 times that height.
                    if (mOffset >= headerHeight()) {
                        startRefresh();
                    } else {
                        scrollTo(0);
                    }
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private void scrollTo(int offset) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, offset);
        mAnimator.setDuration(SCROLL_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    /**
     * Moves the header and the content so the content's top sits offset pixels down.
     */
    private void moveTo(int offset) {
        int delta = offset - mOffset;
        if (delta != 0) {
            mOffset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetTopAndBottom(delta);
            }
            invalidate();
            for (PtrUIHandler handler : mUIHandlers) {
                handler.onUIPositionChange(this, mOffset, headerHeight());
            }
        }
        if (mOffset == 0 && !mPulling && (mStatus == STATUS_PREPARE || mStatus == STATUS_COMPLETE)) {
            mStatus = STATUS_INIT;
            for (PtrUIHandler handler : mUIHandlers) {
                handler.onUIReset(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            if (child != mHeaderView) {
                height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A refresh started before the header was measured shows the header once it is.
        if (mStatus == STATUS_REFRESHING && mOffset < headerHeight() && !mAnimator.isRunning()) {
            mOffset = headerHeight();
        }
        int top = getPaddingTop() + mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int childTop = child == mHeaderView ? top - lp.bottomMargin - child.getMeasuredHeight()
                    : top + lp.topMargin;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Loads the next page when the list is scrolled to its end.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(View footer, ListView listView);
    }
}
