/*
 * Checks that the top screen shows five buttons with the expected labels, and that clicking each
 * one starts the matching activity.
 */
package jp.co.belmevio.core3p_2014;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuizTopActivityTest {

	@Test
	public void eachButtonOpensItsScreen() {
		QuizTopActivity top = Robolectric.buildActivity(QuizTopActivity.class).setup().get();
		// These three arrays are parallel. Index i pairs a button id with its label and with the
		// activity it must start, so they need the same length and order.
		int[] buttons = { R.id.new_button, R.id.test_button, R.id.test_list_button, R.id.bookmark_button, R.id.pre_button };
		int[] labels = { R.string.new_game_label, R.string.game_test_label, R.string.game_test_list_label,
				R.string.bookmark_label, R.string.pre_label };
		Class<?>[] screens = { QuizTabActivity.class, QuizTestActivity.class, QuizTestlistActivity.class,
				QuizBookmarkActivity.class, QuizPreActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			Button button = (Button) top.findViewById(buttons[i]);
			assertEquals(top.getString(labels[i]), button.getText().toString());
			button.performClick();
			// getNextStartedActivity takes the oldest queued intent, so each click's intent is
			// used up before the next button. If a click starts nothing, it gives null and the
			// test fails here.
			assertEquals(screens[i].getName(),
					shadowOf(top).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
