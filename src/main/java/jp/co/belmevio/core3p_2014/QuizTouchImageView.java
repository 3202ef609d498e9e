/*
 * Zooms an image by pinching. Every touch goes to a ScaleGestureDetector, whose callback clamps
 * the accumulated zoom between 1 and maxZoom and applies only the change to a matrix that is used
 * as the image matrix. Because maxZoom starts at 1, nothing zooms until setMaxZoom raises it.
 */
package jp.co.belmevio.core3p_2014;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ピンチ操作で拡大・縮小できる画像ビュー。倍率は1倍から setMaxZoom の値まで。
 */
public class QuizTouchImageView extends ImageView {
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector detector;
	private float maxZoom = 1f;
	private float zoom = 1f;

	public QuizTouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// With zoom 2, a factor of 1.5 and maxZoom 2.5, next is 2.5 and the matrix is
				// post-scaled by 1.25 about the pinch focus. A factor of 0.4 would give 0.8, which
				// is clamped to 1.
				float next = Math.max(1f, Math.min(maxZoom, zoom * d.getScaleFactor()));
				if (next == 1f) {
					// 等倍に戻ったら位置も元に戻す
					matrix.reset();
				} else {
					matrix.postScale(next / zoom, next / zoom, d.getFocusX(), d.getFocusY());
				}
				zoom = next;
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	public void setMaxZoom(float x) {
		maxZoom = x;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// Returning true keeps this view receiving the rest of every gesture.
		return true;
	}
}
