/*
 * Robolectric tests of the question screen. open writes the question number and test flag to the
 * preferences the screen is opened with, builds the activity, waits for its background thread and
 * drains the main looper so the question is on screen. The tests answer through the radio group
 * and the answer button, check the result dialog and the stored tally, open a gallery image, step
 * between questions with the arrow buttons and compare the study and test layouts.
 */
package jp.co.belmevio.core3p_2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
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
public class QuizActivityTest {

	/**
	 * The other test classes use this helper too. The preferences are committed before the
	 * activity is built so that its setup sees them.
	 */
	static QuizActivity open(String seq, boolean test) throws InterruptedException {
		RuntimeEnvironment.getApplication().getSharedPreferences("BOOKMARK_RESULT", Context.MODE_PRIVATE).edit()
				.putString("BOOKMARK_KEY", seq).putBoolean("TEST_KEY", test).commit();
		QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class).setup().get();
		// Joining the loading thread first means everything it posted is already queued when the
		// looper is drained.
		quiz.thread.join();
		shadowOf(Looper.getMainLooper()).idle();
		return quiz;
	}

	/**
	 * Checks the choice at a zero-based index, presses the answer button and returns the text
	 * shown in the dialog that follows.
	 */
	private static String answer(QuizActivity quiz, int choice) {
		RadioGroup group = (RadioGroup) quiz.findViewById(R.id.radio_group);
		((RadioButton) group.getChildAt(choice)).setChecked(true);
		quiz.findViewById(R.id.Button06).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) shadowOf(dialog).getView().findViewById(R.id.text)).getText().toString();
	}

	/**
	 * The tally is two numbers joined by a full-width ＃, and it is "0＃0" when nothing is stored.
	 * From these tests, the first number counts tries and the second counts right answers: a right
	 * answer gives 1＃1 and a wrong one gives 1＃0.
	 */
	private static String tally(String seq) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ANSWER_RESULT", Context.MODE_PRIVATE)
				.getString(seq, "0＃0");
	}

	@Test
	public void answersRightAndMovesBetweenQuestions() throws Exception {
		QuizActivity quiz = open("7", false);
		assertEquals("算数\n問7", ((TextView) quiz.findViewById(R.id.textTitle)).getText().toString());
		assertEquals("●図形\n図の図形の名前はどれですか。",
				((TextView) quiz.findViewById(R.id.textView01)).getText().toString().trim());
		RadioGroup group = (RadioGroup) quiz.findViewById(R.id.radio_group);
		assertEquals(4, group.getChildCount());
		assertEquals("三角形", ((RadioButton) group.getChildAt(2)).getText().toString());
		// The answer button stays disabled until a choice is checked.
		assertFalse(quiz.findViewById(R.id.Button06).isEnabled());
		((RadioButton) group.getChildAt(0)).setChecked(true);
		assertTrue(quiz.findViewById(R.id.Button06).isEnabled());

		// Choice 2 is 三角形, the right answer, so this is the first try and the first right answer
		// for question 7.
		assertEquals(quiz.getString(R.string.ans_ok), answer(quiz, 2));
		assertEquals("1＃1", tally("7"));

		// a tapped gallery image opens in the zoom view
		Gallery gallery = (Gallery) quiz.findViewById(R.id.examplegallery);
		assertEquals(1, gallery.getAdapter().getCount());
		// The gallery holds one image. Tapping it shows a dialog whose view is the zoomable image
		// view.
		gallery.performItemClick(null, 0, 0);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof QuizTouchImageView);

		// Button03 goes forward and Button01 goes back, so the title moves from 問7 to 問8 and then
		// back through 問7 to 問6.
		quiz.findViewById(R.id.Button03).performClick();
		assertEquals("算数\n問8", ((TextView) quiz.findViewById(R.id.textTitle)).getText().toString());
		quiz.findViewById(R.id.Button01).performClick();
		quiz.findViewById(R.id.Button01).performClick();
		assertEquals("算数\n問6", ((TextView) quiz.findViewById(R.id.textTitle)).getText().toString());

		shadowOf(quiz).clickMenuItem(QuizActivity.CLOSE);
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void wrongAnswerCountsATryAndShowsTheAnswer() throws Exception {
		QuizActivity quiz = open("19", false);
		assertEquals(quiz.getString(R.string.ans_ng), answer(quiz, 0));
		assertEquals("1＃0", tally("19"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView shown = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.text);
		assertEquals("正解は「イルカ」です。", shown.getText().toString());
	}

	@Test
	public void arrowsHideAtTheEndsAndTestLayoutHasNone() throws Exception {
		QuizActivity first = open("1", false);
		assertEquals(View.INVISIBLE, first.findViewById(R.id.Button01).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.Button03).getVisibility());
		QuizActivity last = open("60", false);
		assertEquals(View.VISIBLE, last.findViewById(R.id.Button01).getVisibility());
		assertEquals(View.INVISIBLE, last.findViewById(R.id.Button03).getVisibility());

		// The test-mode layout has no arrow buttons at all, but its title still shows the field
		// and number; question 60 is in くらし.
		QuizActivity test = open("60", true);
		assertNull(test.findViewById(R.id.Button01));
		assertNull(test.findViewById(R.id.Button03));
		assertEquals("くらし\n問60", ((TextView) test.findViewById(R.id.textTitle)).getText().toString());
	}
}
