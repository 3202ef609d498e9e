/*
 * Tests the settings screen. Each of four list preferences shows its current choice in 『』 as its
 * summary, and each chosen value reaches another screen: the question count and time appear in the
 * mock test's start dialog, and the text size and line spacing appear on the question text.
 */
package jp.co.belmevio.core3p_2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.ListPreference;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuizPreActivityTest {

	/** Taps the list preference at the given row and picks the value in its dialog. */
	private static void choose(QuizPreActivity pre, int row, String value) {
		// Clicking the row at this position opens the preference's list dialog. The loop passes i
		// as the row, so the keys array must follow the screen's row order.
		pre.getPreferenceScreen().onItemClick(null, null, row, 0);
		ListPreference preference = (ListPreference) pre.getPreferenceScreen().getPreference(row);
		int index = preference.findIndexOfValue(value);
		// The value is picked by its index in the preference's own value list, not by its label.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, index, index);
		// the dialog posts its dismissal to its decor view, which Robolectric leaves detached
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void choicesShowAsSummariesAndReachTheOtherScreens() throws Exception {
		QuizPreActivity pre = Robolectric.buildActivity(QuizPreActivity.class).setup().get();
		String[] keys = { "test_key", "test_time", "list_key", "list_key_space" };
		String[] defaults = { "『60問』", "『60秒』", "『中』", "『小』" };
		// The time value is in tenths of a second: "400" is shown as 『40秒』, and the start dialog
		// below also says 40秒.
		String[] values = { "10", "400", "16", "1.4" };
		String[] chosen = { "『10問』", "『40秒』", "『最大』", "『最大』" };
		for (int i = 0; i < keys.length; i++) {
			ListPreference preference = (ListPreference) pre.findPreference(keys[i]);
			assertEquals(defaults[i], preference.getSummary().toString());
			choose(pre, i, values[i]);
			assertEquals(chosen[i], preference.getSummary().toString());
		}
		shadowOf(pre).clickMenuItem(QuizPreActivity.CLOSE);
		assertTrue(pre.isFinishing());

		// Setting up the mock test shows its start dialog at once, built from the count and time
		// just chosen.
		Robolectric.buildActivity(QuizTestActivity.class).setup();
		TextView start = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.text);
		assertEquals("練習問題からランダム順に10問出題されます。\nまた、各問題の解答時間は40秒です。", start.getText().toString());

		TextView question = (TextView) QuizActivityTest.open("1", false).findViewById(R.id.textView01);
		// The values 16 and 1.4 chosen above become the question text's size and line-spacing
		// multiplier.
		assertEquals(16f, question.getTextSize(), 0.01f);
		assertEquals(1.4f, question.getLineSpacingMultiplier(), 0.001f);
	}
}
