/*
 * Tests the mock-test history list. A stored result is listed with its score and a timestamp.
 * Opening it through the quick action shows a dialog that lists each question with a ○ or × icon,
 * and tapping one opens it in test mode. The row is then deleted through the second quick-action
 * entry, after which the list is empty.
 */
package jp.co.belmevio.core3p_2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuizTestlistActivityTest {

	private static QuizTestlistActivity history() {
		QuizTestlistActivity list = Robolectric.buildActivity(QuizTestlistActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/**
	 * The saved row gives the score text, a field, and the question list, where each entry is the
	 * sequence, the field and the marked question joined by ";" and ended by ":".
	 */
	@Test
	public void historyListsTestsOpensAQuestionAndDeletes() {
		// a row as QuizTestActivity saves it
		new QuizDbTest(RuntimeEnvironment.getApplication()).saveText("2問中1問正解しました（正解率：50％）", "●東北地方",
				"25;●北海道地方;○ 北海道の道庁所在地はどこですか。:27;●東北地方;× 宮城県の県庁所在地はどこですか。:");

		QuizTestlistActivity list = history();
		ListView lv = (ListView) list.findViewById(R.id.list);
		assertEquals(1, lv.getCount());
		assertEquals("2問中1問正解しました（正解率：50％）", ((TextView) lv.getChildAt(0).findViewById(R.id.question)).getText().toString());
		// The date line is a four-digit year with 年, two-digit month and day with 月 and 日, then
		// text ending in 秒.
		assertTrue(((TextView) lv.getChildAt(0).findViewById(R.id.date)).getText().toString().matches("\\d{4}年\\d\\d月\\d\\d日 .*秒"));

		// open: per-question list with ○/× icons
		QuizBookmarkActivityTest.quickAction(lv, 0, 0);
		ListView questions = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(2, questions.getCount());
		// The icon follows the mark before the question: ○ gives ok_ans and × gives ng_ans.
		assertEquals(R.drawable.ok_ans, ((Map<?, ?>) questions.getItemAtPosition(0)).get("icon"));
		assertEquals(R.drawable.ng_ans, ((Map<?, ?>) questions.getItemAtPosition(1)).get("icon"));
		assertEquals("× 宮城県の県庁所在地はどこですか。", ((Map<?, ?>) questions.getItemAtPosition(1)).get("qes"));
		// Tapping the second question opens question 27 with the test flag set to true, so the
		// question screen uses its test layout.
		questions.performItemClick(null, 1, 1);
		SharedPreferences prefs = list.getSharedPreferences("BOOKMARK_RESULT", Context.MODE_PRIVATE);
		assertEquals("27", prefs.getString("BOOKMARK_KEY", ""));
		assertTrue(prefs.getBoolean("TEST_KEY", false));
		assertEquals(QuizActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// delete, then the list reloads empty
		QuizBookmarkActivityTest.quickAction(lv, 0, 1);
		// Deleting restarts the history screen, so a new instance is built to show the empty
		// message.
		assertEquals(QuizTestlistActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		list = history();
		TextView empty = (TextView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("模擬試験の履歴はまだありません。", empty.getText().toString());

		shadowOf(list).clickMenuItem(QuizTestlistActivity.CLOSE);
		assertTrue(list.isFinishing());
	}
}
