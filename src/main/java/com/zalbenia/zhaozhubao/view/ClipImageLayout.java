/*
 * Stacks a full-size ClipZoomImageView under a drawn crop overlay and hands crop requests to it.
 * The overlay and the child work out the frame the same way from the same padding, so the square
 * drawn here lines up with the area that clip() cuts out.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 图片裁剪区域. Holds a ClipZoomImageView and draws the square crop frame over it: the area outside
 * the frame is dimmed and the frame has a white border. The frame is 20 dp in from each side and
 * centred vertically.
 */
public class ClipImageLayout extends FrameLayout {

    private ClipZoomImageView zoomImageView;
    private int horizontalPadding;
    private Paint paint = new Paint();

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 20 dp in pixels, so a density of 3 gives 60 px. The child gets the same value,
        // so its frame and this overlay agree.
        horizontalPadding = (int) (20 * getResources().getDisplayMetrics().density);
        zoomImageView = new ClipZoomImageView(context);
        zoomImageView.setHorizontalPadding(horizontalPadding);
        // -1, -1 is MATCH_PARENT both ways. The child must fill this layout so that its width and
        // height match the ones the overlay is drawn from.
        addView(zoomImageView, new LayoutParams(-1, -1));
    }

    public ClipZoomImageView getImage() {
        return zoomImageView;
    }

    /**
     * The image inside the frame as a new bitmap.
     */
    public Bitmap clip() {
        return zoomImageView.clip();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the mask and the border paint over the image.
        super.dispatchDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Worked example: width 1080, height 1920 and padding 60 give a frame of 960 and a top of
        // 480. The dark bands are then rows 0-480 and 1440-1920, plus columns 0-60 and 1020-1080
        // between them.
        int frame = width - 2 * horizontalPadding;
        int top = (height - frame) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top + frame, width, height, paint);
        canvas.drawRect(0, top, horizontalPadding, top + frame, paint);
        canvas.drawRect(width - horizontalPadding, top, width, top + frame, paint);
        // The shared paint is switched to a 2 px white outline for the border. Style and colour
        // are set again at the start of each draw, so the next draw fills correctly.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        canvas.drawRect(horizontalPadding, top, width - horizontalPadding, top + frame, paint);
    }
}
