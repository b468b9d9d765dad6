package in.srain.cube.views.ptr.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

/**
 * Stand-in for the pull-to-refresh library's MaterialHeader, written from this app's callers; not
 * the library's code. A ring drawn in the scheme's colours: while pulled it grows with the pull,
 * while refreshing it spins and takes the next colour each turn.
 */
public class MaterialHeader extends View implements PtrUIHandler {

    /** A full pull (the header's height) draws this much of the ring. */
    private static final float FULL_PULL_SWEEP = 300f;
    private static final int TURN_MILLIS = 1000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRing = new RectF();
    private final int mDiameter;
    private int[] mColors;
    private float mPercent;
    private boolean mRefreshing;
    private long mSpinStart;

    public MaterialHeader(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mDiameter = Math.round(40 * density);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * density);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColorSchemeColors(int[] colors) {
        mColors = colors;
        invalidate();
    }

    /**
     * From here on the header follows that layout's pull and refresh.
     */
    public void setPtrFrameLayout(PtrFrameLayout frame) {
        // Here the header adds itself as a UI handler; the library's setPtrFrameLayout only
        // installs a refresh-complete hook that shrinks the header before completion.
        frame.addPtrUIHandler(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(mDiameter + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mDiameter + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = (mDiameter - mPaint.getStrokeWidth()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getPaddingTop() + mDiameter / 2f;
        mRing.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // mColors has no default here, so a scheme must be set before the ring is drawn; the
        // library's header starts with a default colour.
        if (mRefreshing) {
            long elapsed = SystemClock.uptimeMillis() - mSpinStart;
            mPaint.setColor(mColors[(int) (elapsed / TURN_MILLIS % mColors.length)]);
            float start = (elapsed % TURN_MILLIS) * 360f / TURN_MILLIS - 90;
            canvas.drawArc(mRing, start, 270, false, mPaint);
            postInvalidateOnAnimation();
        } else if (mPercent > 0) {
            mPaint.setColor(mColors[0]);
            canvas.drawArc(mRing, -90, FULL_PULL_SWEEP * Math.min(1f, mPercent), false, mPaint);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mPercent = 0;
        mRefreshing = false;
        invalidate();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, int offset, int headerHeight) {
        mPercent = headerHeight > 0 ? offset / (float) headerHeight : 0;
        invalidate();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mRefreshing = true;
        mSpinStart = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mRefreshing = false;
        invalidate();
    }
}
