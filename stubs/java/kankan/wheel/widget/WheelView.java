package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Stand-in for the wheel picker library's WheelView, written from this app's callers; not the
 * library's code. Draws its adapter's items in a column with the current one in a band at the
 * middle; a vertical drag or fling turns the wheel, and every change of the current item is told to
 * each OnWheelChangedListener.
 */
public class WheelView extends View {

    private static final int JUSTIFY_DURATION = 200;

    private final Paint mItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBandPaint = new Paint();
    private final int mItemHeight;
    private final Scroller mScroller;
    private final int mMinFlingVelocity;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    private WheelViewAdapter mAdapter;
    private int mVisibleItems = 5;
    private int mCurrent;
    /** How far the items are dragged from their resting place, in pixels; down is positive. */
    private float mOffset;
    private VelocityTracker mVelocityTracker;
    private float mLastY;
    private int mScrollerLastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mItemHeight = Math.round(textSize * 2.4f);
        mItemPaint.setTextSize(textSize);
        mItemPaint.setTextAlign(Paint.Align.CENTER);
        mItemPaint.setColor(0xFF999999);
        mCurrentPaint.setTextSize(textSize);
        mCurrentPaint.setTextAlign(Paint.Align.CENTER);
        mCurrentPaint.setColor(0xFF222222);
        mCurrentPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mBandPaint.setColor(0xFFE8E8E8);
        mScroller = new Scroller(context);
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    /**
     * Stops the wheel on the item; the listeners hear of it when it is a change.
     */
    public void setCurrentItem(int index) {
        // Any index is taken, with no check against the adapter; the library's setCurrentItem
        // ignores an index outside the items unless the wheel is cyclic.
        if (index != mCurrent) {
            mScroller.forceFinished(true);
            mOffset = 0;
            changeCurrent(index);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private void changeCurrent(int index) {
        int old = mCurrent;
        mCurrent = index;
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        // An adapter must be set before layout, since none here throws; the library's wheel
        // measures and draws without one.
        for (int i = 0; i < mAdapter.getItemsCount(); i++) {
            widest = Math.max(widest, mCurrentPaint.measureText(mAdapter.getItemText(i).toString()));
        }
        int width = Math.round(widest) + mItemHeight + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the items' text with its own paints; the library's wheel lays out the adapter's
        // item views and draws top and bottom shadows over them.
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawRect(0, centerY - mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mBandPaint);
        int half = mVisibleItems / 2 + 1;
        int first = Math.max(0, mCurrent - half);
        int last = Math.min(mAdapter.getItemsCount() - 1, mCurrent + half);
        for (int i = first; i <= last; i++) {
            Paint paint = i == mCurrent ? mCurrentPaint : mItemPaint;
            float itemCenter = centerY + (i - mCurrent) * mItemHeight + mOffset;
            float baseline = itemCenter - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(mAdapter.getItemText(i).toString(), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                scrollBy(y - mLastY);
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    mScrollerLastY = 0;
                    mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            scrollBy(y - mScrollerLastY);
            mScrollerLastY = y;
            if (mScroller.isFinished()) {
                justify();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * Turns the wheel by dy pixels: each half item passed makes the next item current. At the first
     * and last item it goes no further than half an item.
     */
    private void scrollBy(float dy) {
        mOffset += dy;
        int count = mAdapter.getItemsCount();
        while (mOffset > mItemHeight / 2f && mCurrent > 0) {
            mOffset -= mItemHeight;
            changeCurrent(mCurrent - 1);
        }
        while (mOffset < -mItemHeight / 2f && mCurrent < count - 1) {
            mOffset += mItemHeight;
            changeCurrent(mCurrent + 1);
        }
        mOffset = Math.max(-mItemHeight / 2f, Math.min(mItemHeight / 2f, mOffset));
        invalidate();
    }

    /**
     * Settles the current item back into the band.
     */
    private void justify() {
        int dy = -Math.round(mOffset);
        if (dy != 0) {
            mScrollerLastY = 0;
            mScroller.startScroll(0, 0, 0, dy, JUSTIFY_DURATION);
        } else {
            mOffset = 0;
        }
        invalidate();
    }
}
