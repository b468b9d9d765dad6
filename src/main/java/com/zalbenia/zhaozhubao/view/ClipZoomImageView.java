/*
 * Keeps one Matrix as the image's only transform. Layout fits the image to the frame once, pinches
 * and drags change it, and AutoScaleRunnable animates it. Every change is followed by checkBorder,
 * which shifts the image back over the frame, and then by setImageMatrix, which shows it. Touch
 * events go first to a GestureDetector with ZoomGestureListener; only if that does not consume
 * them do they reach the scale detector and the drag logic. clip() renders the view and cuts out
 * the frame square.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 裁剪用的可缩放图片. The crop frame is a centred square horizontalPadding px in from each side.
 * The image is first scaled so that it covers the frame and is centred; pinching scales it between
 * initScale and SCALE_MAX, dragging moves it, and a double tap (ZoomGestureListener) animates to
 * SCALE_MID and back. The image never leaves a gap inside the frame.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * This is an absolute matrix scale, compared directly with getScale(), not a multiple of
     * initScale.
     */
    static final float SCALE_MAX = 4.0f;
    static final float SCALE_MID = 2.0f;

    /** The scale at which the image just covers the frame; the smallest allowed. */
    float initScale = 1.0f;
    /** True while an AutoScaleRunnable is running. */
    boolean isAutoScale;

    /**
     * Set after the first fit, so later layout passes do not undo the user's zoom and pan.
     */
    private boolean once;
    /**
     * A reused buffer, so reading the scale does not allocate.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Only reset, postTranslate and equal-factor postScale are ever applied to it, so MSCALE_X is
     * the scale on both axes.
     */
    private final Matrix scaleMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Must equal the value ClipImageLayout draws with. frameSize and verticalPadding derive the
     * frame from it.
     */
    private int horizontalPadding;
    private float lastX;
    private float lastY;
    private int lastPointerCount;

    public ClipZoomImageView(Context context) {
        super(context);
        // MATRIX is needed for setImageMatrix to place the image.
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new ZoomGestureListener(this));
        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
    }

    void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    /**
     * The side of the square frame: the view width less both paddings.
     */
    private int frameSize() {
        return getWidth() - 2 * horizontalPadding;
    }

    /**
     * Centres the frame vertically; a height of 1920 and a frame of 960 give 480.
     */
    private int verticalPadding() {
        return (getHeight() - frameSize()) / 2;
    }

    public final float getScale() {
        scaleMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Steps the scale towards targetScale around (x, y), one step per frame, then settles exactly
     * on it and clears isAutoScale.
     */
    class AutoScaleRunnable implements Runnable {
        private static final float BIGGER = 1.07f;
        private static final float SMALLER = 0.93f;
        private final float targetScale;
        private final float x;
        private final float y;
        private final float step;

        AutoScaleRunnable(float targetScale, float x, float y) {
            this.targetScale = targetScale;
            this.x = x;
            this.y = y;
            // Chosen once: the scale grows or shrinks by 7% per frame, depending on which side of
            // the target it starts.
            step = getScale() < targetScale ? BIGGER : SMALLER;
        }

        @Override
        public void run() {
            scaleMatrix.postScale(step, step, x, y);
            checkBorder();
            setImageMatrix(scaleMatrix);
            float current = getScale();
            // Keeps stepping about every 16 ms until the scale reaches or passes the target. Going
            // from 1.0 to 2.0 takes 11 steps, since 1.07^10 ≈ 1.97 and 1.07^11 ≈ 2.10.
            if ((step > 1f && current < targetScale) || (step < 1f && current > targetScale)) {
                postDelayed(this, 16);
            } else {
                // The last step overshoots, so one correcting factor lands exactly on the target.
                // In the example above that factor is 2.0 / 2.10 ≈ 0.95.
                float last = targetScale / current;
                scaleMatrix.postScale(last, last, x, y);
                checkBorder();
                setImageMatrix(scaleMatrix);
                isAutoScale = false;
            }
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return true;
        }
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // Zooms only while there is room in the gesture's direction: growing while below
        // SCALE_MAX, shrinking while above initScale.
        if ((scale < SCALE_MAX && factor > 1.0f) || (scale > initScale && factor < 1.0f)) {
            // Clamps the factor so the result stays in range. At a scale of 3.5, a factor of 1.5
            // would give 5.25, so the factor becomes 4 / 3.5 ≈ 1.14.
            if (factor * scale < initScale) {
                factor = initScale / scale;
            }
            if (factor * scale > SCALE_MAX) {
                factor = SCALE_MAX / scale;
            }
            // Scales around the fingers' focus point. checkBorder then closes any gap this opened
            // inside the frame.
            scaleMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            checkBorder();
            setImageMatrix(scaleMatrix);
        }
        // Returning true makes the detector measure the next factor from this event, so factors do
        // not build up while the scale is clamped.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A gesture the GestureDetector consumes, such as a double tap, skips both pinch and drag
        // for that event.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        scaleDetector.onTouchEvent(event);

        // Drag by the average position of all pointers.
        float x = 0;
        float y = 0;
        int pointerCount = event.getPointerCount();
        // Averaging the pointers makes a two-finger drag move by the midpoint between the fingers.
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;
        // When a finger is added or lifted, the average jumps. Fingers at x 100 and 300 average
        // 200, but with one lifted the average is 100. Restarting from the new average stops that
        // jump from moving the image.
        if (pointerCount != lastPointerCount) {
            lastX = x;
            lastY = y;
        }
        lastPointerCount = pointerCount;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // With no drawable there is nothing to move, but the last position is still
                // tracked below.
                if (getDrawable() != null) {
                    scaleMatrix.postTranslate(x - lastX, y - lastY);
                    checkBorder();
                    setImageMatrix(scaleMatrix);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zero forces the first event of the next gesture, whatever its pointer count, to
                // restart the drag from its own position.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The fit in onGlobalLayout needs the view's size, which is only known after a layout
        // pass.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters, so a detached view gets no more layout callbacks.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * Once the view has a size and an image: scale the image to cover the frame and centre it.
     */
    @Override
    public void onGlobalLayout() {
        Drawable drawable = getDrawable();
        // Waits until there is both an image and a measured width; once keeps the fit from running
        // a second time.
        if (once || drawable == null || getWidth() == 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        float frame = frameSize();
        // The larger ratio makes the image cover the frame on both axes. A 120 x 80 image and a
        // 960 px frame give max(8, 12) = 12, so the image becomes 1440 x 960: as tall as the frame
        // and wider than it.
        initScale = Math.max(frame / dw, frame / dh);
        scaleMatrix.reset();
        // Centres the unscaled image first, so scaling about the view centre keeps it centred.
        scaleMatrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
        scaleMatrix.postScale(initScale, initScale, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(scaleMatrix);
        once = true;
    }

    /**
     * Returns the image's bounds in view coordinates after the matrix, or an empty rect when there
     * is no drawable.
     */
    private RectF getMatrixRectF() {
        RectF rect = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            scaleMatrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * Moves the image back so that it covers the whole frame.
     */
    private void checkBorder() {
        RectF rect = getMatrixRectF();
        float frameLeft = horizontalPadding;
        float frameRight = getWidth() - horizontalPadding;
        float frameTop = verticalPadding();
        float frameBottom = getHeight() - verticalPadding();
        float dx = 0;
        float dy = 0;
        // Correcting one edge per axis is enough while the image is at least as large as the
        // frame, which the initScale floor keeps true. A left edge at 100 with the frame at 60
        // gives dx = -40.
        if (rect.left > frameLeft) {
            dx = frameLeft - rect.left;
        } else if (rect.right < frameRight) {
            dx = frameRight - rect.right;
        }
        if (rect.top > frameTop) {
            dy = frameTop - rect.top;
        } else if (rect.bottom < frameBottom) {
            dy = frameBottom - rect.bottom;
        }
        // Only updates the matrix; callers must still call setImageMatrix for the change to show.
        scaleMatrix.postTranslate(dx, dy);
    }

    /**
     * The part of the image inside the frame, at screen size.
     */
    public Bitmap clip() {
        // Draws the whole view, with the image as currently transformed, into a view-sized bitmap,
        // then cuts out the frame. A 1080 x 1920 view with padding 60 yields a 960 x 960 bitmap
        // taken at x 60, y 480. The dim mask and border belong to the parent's drawing, so they
        // are not in it.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return Bitmap.createBitmap(bitmap, horizontalPadding, verticalPadding(), frameSize(), frameSize());
    }
}
