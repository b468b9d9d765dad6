/*
 * Lets a user pan an ImageView with one finger and pinch-zoom it with two by rewriting its image
 * matrix. The touch listener snapshots the current image matrix into savedMatrix when a gesture
 * starts. On every move it rebuilds the working matrix from that snapshot, so offsets and scales
 * are measured from the gesture's start and never pile up across move events. mode holds 0 for
 * idle, MODE_DRAG or MODE_ZOOM.
 */
package com.zalbenia.zhaozhubao.diamond;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageZoomHelper {

	private Context context;

	public ImageZoomHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * 创建图片缩放触摸监听
	 * @param imageView
	 * @return ImageZoomTouchListener实例
	 */
	public ImageZoomTouchListener createTouchListener(ImageView imageView) {
		return new ImageZoomTouchListener(imageView);
	}

	private class ImageZoomTouchListener implements View.OnTouchListener {

		private ImageView imageView;

		private int mode = 0;

		private PointF startPoint = new PointF();
		private PointF midPoint;

		private float oldDist;
		private Matrix matrix = new Matrix();
		private Matrix savedMatrix = new Matrix();

		private final static int MODE_DRAG = 1;
		private final static int MODE_ZOOM = 2;

		public ImageZoomTouchListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = MODE_DRAG;
				// The snapshot is taken from what the view currently shows, so each new gesture
				// continues from the last result.
				this.savedMatrix.set(imageView.getImageMatrix());
				startPoint.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_DRAG) {
					float dx = event.getX() - startPoint.x; // 得到x轴的移动距离
					float dy = event.getY() - startPoint.y; // 得到y轴的移动距离
					// The matrix is reset to the snapshot before translating, so dx and dy are the
					// total movement since ACTION_DOWN.
					this.matrix.set(this.savedMatrix);
					this.matrix.postTranslate(dx, dy);
				} else if (mode == MODE_ZOOM) {
					float newDist = calculateSpacing(event);
					// Spacings of 10 px or less are ignored; otherwise fingers moving from 100 to
					// 150 px apart give scale 1.5 about the midpoint taken at ACTION_POINTER_DOWN.
					if (newDist > 10f) {
						float scale = newDist / oldDist;
						this.matrix.set(this.savedMatrix);
						this.matrix.postScale(scale, scale, midPoint.x,
								midPoint.y);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the gesture, and the remaining finger does not drag
				// again until a new ACTION_DOWN.
				mode = 0;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = calculateSpacing(event);
				// Zoom starts only if the second finger lands more than 10 px from the first;
				// otherwise the mode stays at drag.
				if (oldDist > 10f) {
					mode = MODE_ZOOM;
					midPoint = calculateMidPoint(event);
					this.savedMatrix.set(imageView.getImageMatrix());
				}
				break;
			default:
				break;
			}
			// The working matrix is applied after every event, and returning true consumes the
			// stream so move events keep arriving.
			imageView.setImageMatrix(this.matrix);
			return true;
		}

		// 触碰两点间距离
		private float calculateSpacing(MotionEvent event) {
			// Reads pointer indices 0 and 1, so it is only valid while at least two pointers are
			// down.
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			return FloatMath.sqrt(x * x + y * y);
		}

		// 取手势中心点
		private PointF calculateMidPoint(MotionEvent event) {
			float x = event.getX(1) + event.getX(0);
			float y = event.getY(1) + event.getY(0);
			return new PointF(x / 2, y / 2);
		}

	}
}
