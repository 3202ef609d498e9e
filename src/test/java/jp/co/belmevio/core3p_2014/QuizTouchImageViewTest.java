/*
 * Feeds QuizTouchImageView made-up two-finger pinch gestures and reads the horizontal scale from
 * its image matrix. fingers builds each event, pinch sends one pointer-down, ten moves and one
 * pointer-up, and scale reads the result. The view keeps its zoom between pinches, so the three
 * pinches in the test build on one another.
 */
package jp.co.belmevio.core3p_2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuizTouchImageViewTest {
	/**
	 * Shared by every event built in the test and raised by 20 ms per event, so event times always
	 * increase, even across pinches.
	 */
	private long time = 0;

	/** Two fingers on a horizontal line, the given distance apart around x = 500. */
	private MotionEvent fingers(int action, float span) {
		PointerProperties[] properties = new PointerProperties[2];
		PointerCoords[] coords = new PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new PointerCoords();
			// The fingers sit symmetrically around x = 500. For example, a span of 200 puts them
			// at 400 and 600.
			coords[i].x = 500 + (i == 0 ? -span : span) / 2;
			coords[i].y = 500;
		}
		time += 20;
		return MotionEvent.obtain(0, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static float scale(QuizTouchImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Pinches from one span to another and gives the image's scale. */
	private float pinch(QuizTouchImageView view, float from, float to) {
		// ORing pointer index 1 into the index bits marks the second finger as the one going down,
		// so the gesture starts with two fingers down.
		view.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from));
		for (int step = 1; step <= 10; step++) {
			// Ten equal steps. For 200 to 400 the spans are 220, 240, up to 400.
			view.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, from + (to - from) * step / 10));
		}
		view.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to));
		return scale(view);
	}

	@Test
	public void pinchZoomStaysBetweenOneAndTheMaximum() {
		QuizTouchImageView view = new QuizTouchImageView(RuntimeEnvironment.getApplication());
		view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		view.layout(0, 0, 1000, 1000);
		view.setMaxZoom(4f);
		// The span doubles, but the test expects a scale strictly between 1.5 and 2.
		float moderate = pinch(view, 200, 400);
		assertTrue(moderate > 1.5f && moderate < 2f);
		// Widening from 200 to 1800 on top of the earlier zoom would pass 4, so the scale must
		// stop at the maximum.
		assertEquals(4f, pinch(view, 200, 1800), 0.001f);
		// Narrowing by the same ratio would drop below 1, so the scale must stop at 1.
		assertEquals(1f, pinch(view, 1800, 200), 0.001f);
	}
}
