/*
 * Tests the mock test flow. The count and time are written to the app's default preference file,
 * the activity opens on a start dialog, and its positive button loads the questions on a
 * background thread. The tests answer right and wrong, pause with the back key, step through
 * review to the score dialog, check the saved history row, let the timer run out, and ask for more
 * questions than can be made.
 */
package jp.co.belmevio.core3p_2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuizTestActivityTest {

	/** Sets the count and time through the settings' keys and opens the test at its start dialog. */
	private static QuizTestActivity open(String count, String time) {
		// The file name is the package name plus "_preferences", the name of the platform's
		// default shared preferences, and the values are strings as list preferences store them.
		RuntimeEnvironment.getApplication().getSharedPreferences("jp.co.belmevio.core3p_2014_preferences", Context.MODE_PRIVATE)
				.edit().putString("test_key", count).putString("test_time", time).commit();
		return Robolectric.buildActivity(QuizTestActivity.class).setup().get();
	}

	/** Presses 開始する and waits for the questions. */
	private static QuizTestActivity start(QuizTestActivity test) throws InterruptedException {
		// Must follow open, because it presses the positive button of the newest dialog, which at
		// that point is the start dialog.
		press(DialogInterface.BUTTON_POSITIVE);
		test.thread.join();
		shadowOf(Looper.getMainLooper()).idle();
		return test;
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String dialogText() {
		return ((TextView) shadowOf(dialog()).getView().findViewById(R.id.text)).getText().toString();
	}

	/**
	 * Draining after the click runs whatever the click posted before the next check.
	 */
	private static void press(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Checks the right choice, or the first wrong one, and presses the answer button. */
	private static void answer(QuizTestActivity test, boolean right) {
		RadioGroup group = (RadioGroup) test.findViewById(R.id.radio_group);
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton choice = (RadioButton) group.getChildAt(i);
			// Comparing with right selects the right choice when right is true, and otherwise the
			// first choice whose text differs from the answer.
			if (choice.getText().toString().equals(test.getQuiz().getAnswer()) == right) {
				choice.setChecked(true);
				break;
			}
		}
		test.findViewById(R.id.Button06).performClick();
	}

	private static String title(QuizTestActivity test) {
		return ((TextView) test.findViewById(R.id.textTitle)).getText().toString();
	}

	@Test
	public void mockTestRunsToItsScoreAndIsSaved() throws Exception {
		// The time is in tenths of a second: "300" gives 30秒 in the start dialog and a progress
		// bar maximum of 300.
		QuizTestActivity test = open("2", "300");
		assertEquals("練習問題からランダム順に2問出題されます。\nまた、各問題の解答時間は30秒です。", dialogText());
		start(test);
		assertTrue(title(test).startsWith("2問中1問目\n問"));
		assertEquals(300, ((ProgressBar) test.findViewById(R.id.progressbar_horizontal)).getMax());
		assertNotNull(test.timer);

		// the back key pauses; 再開する goes on
		test.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("中止しますか。", dialogText());
		// The timer is null while paused, and pressing 再開する creates a new one.
		assertNull(test.timer);
		press(DialogInterface.BUTTON_POSITIVE);
		assertNotNull(test.timer);

		String first = test.getQuiz().getSequence();
		answer(test, true);
		assertEquals(test.getString(R.string.ans_ok), dialogText());
		press(DialogInterface.BUTTON_POSITIVE);
		// review: only the right choice stays enabled
		RadioGroup review = (RadioGroup) test.findViewById(R.id.radio_group);
		// After the result dialog, the question stays on screen for review with only the right
		// choice enabled, and the answer button is relabelled to go on.
		int enabled = 0;
		for (int i = 0; i < review.getChildCount(); i++) {
			enabled += review.getChildAt(i).isEnabled() ? 1 : 0;
		}
		assertEquals(1, enabled);
		Button next = (Button) test.findViewById(R.id.Button06);
		assertEquals("次の問題へ", next.getText().toString());
		next.performClick();
		assertTrue(title(test).startsWith("2問中2問目\n問"));

		String second = test.getQuiz().getSequence();
		answer(test, false);
		assertEquals(test.getString(R.string.ans_ng), dialogText());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("問題終了", next.getText().toString());
		next.performClick();
		// One right answer out of 2 gives 50％.
		assertEquals("2問中1問正解しました\n（正解率：50％）", dialogText());
		press(DialogInterface.BUTTON_POSITIVE);
		// Closing the score dialog restarts the test screen.
		assertEquals(QuizTestActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());

		Cursor saved = new QuizDbTest(test).loadText();
		assertTrue(saved.moveToFirst());
		// Column 2 holds the score without the line break.
		assertEquals("2問中1問正解しました（正解率：50％）", saved.getString(2));
		// Column 4 lists every question as its sequence followed by ";" and ending with ":", so
		// the first question starts the text and the second follows a ":".
		assertTrue(saved.getString(4).startsWith(first + ";"));
		assertTrue(saved.getString(4).contains(":" + second + ";"));
		saved.close();
	}

	@Test
	public void unansweredQuestionTimesOutAsWrong() throws Exception {
		QuizTestActivity test = start(open("2", "10"));
		String seq = test.getQuiz().getSequence();
		// A time of "10" is one second, and the timer runs on real time. The loop polls up to 50
		// times at 100 ms, about 5 seconds, until the timeout dialog is showing with its view.
		for (int i = 0; i < 50 && !(dialog().isShowing() && shadowOf(dialog()).getView() != null); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(test.getString(R.string.ans_timeout), dialogText());
		// A timeout counts as one try with no right answer.
		assertEquals("1＃0", test.getSharedPreferences("ANSWER_RESULT", Context.MODE_PRIVATE).getString(seq, ""));

		// the menu abandons the test and restarts at the start dialog
		shadowOf(test).clickMenuItem(QuizTestActivity.CLOSE);
		assertEquals(QuizTestActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
		assertTrue(test.isFinishing());
	}

	@Test
	public void tooFewQuestionsShowsADialogAndRestarts() throws Exception {
		// 70 questions cannot be made from the current range, so starting shows a failure dialog,
		// and OK restarts the screen.
		QuizTestActivity test = start(open("70", "300"));
		assertTrue(dialogText().startsWith("現在の出題範囲設定で問題を作成することができませんでした。"));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(QuizTestActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
		assertTrue(test.isFinishing());
	}
}
