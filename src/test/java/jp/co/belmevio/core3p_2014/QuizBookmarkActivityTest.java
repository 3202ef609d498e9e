/*
 * Tests the bookmark list end to end. A bookmark is made from the question screen, listed with its
 * question and field, then opened and deleted through the row's quick-action popup. list builds
 * the screen and drains the looper. quickAction taps a row and then an entry of the newest popup,
 * so entry 0 opens the bookmark and entry 1 deletes it.
 */
package jp.co.belmevio.core3p_2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuizBookmarkActivityTest {

	static QuizBookmarkActivity list() {
		QuizBookmarkActivity bookmarks = Robolectric.buildActivity(QuizBookmarkActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return bookmarks;
	}

	/** Taps a list row, then the quick action's entry at the given position. */
	static void quickAction(ListView lv, int row, int entry) {
		// Clicking the row is what shows the popup, so the popup looked up next is this row's.
		lv.performItemClick(lv.getChildAt(row), row, lv.getItemIdAtPosition(row));
		ViewGroup tracks = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		tracks.getChildAt(entry).performClick();
	}

	@Test
	public void bookmarkIsSavedListedOpenedAndDeleted() throws Exception {
		QuizActivity quiz = QuizActivityTest.open("25", false);
		quiz.findViewById(R.id.bookmark_button).performClick();
		Intent save = shadowOf(quiz).getNextStartedActivity();
		// The intent started by the bookmark button is sent to the bookmark screen, which finishes
		// during create instead of showing the list. The list built next then holds the new
		// bookmark.
		assertTrue(Robolectric.buildActivity(QuizBookmarkActivity.class, save).create().get().isFinishing());

		QuizBookmarkActivity bookmarks = list();
		ListView lv = (ListView) bookmarks.findViewById(R.id.list);
		assertEquals(1, lv.getCount());
		assertEquals("北海道の道庁所在地はどこですか。", ((TextView) lv.getChildAt(0).findViewById(R.id.question)).getText().toString());
		assertEquals("●北海道地方", ((TextView) lv.getChildAt(0).findViewById(R.id.date)).getText().toString());

		// open
		quickAction(lv, 0, 0);
		// Opening a bookmark writes its sequence to BOOKMARK_RESULT, starts the question screen
		// and finishes the list.
		assertEquals("25", bookmarks.getSharedPreferences("BOOKMARK_RESULT", Context.MODE_PRIVATE).getString("BOOKMARK_KEY", ""));
		assertEquals(QuizActivity.class.getName(), shadowOf(bookmarks).getNextStartedActivity().getComponent().getClassName());
		assertTrue(bookmarks.isFinishing());

		// delete, then the list reloads empty
		bookmarks = list();
		quickAction((ListView) bookmarks.findViewById(R.id.list), 0, 1);
		// Deleting restarts the bookmark screen rather than refreshing it, so a new instance is
		// built to see the empty state.
		assertEquals(QuizBookmarkActivity.class.getName(), shadowOf(bookmarks).getNextStartedActivity().getComponent().getClassName());
		bookmarks = list();
		// With no bookmarks, the first child of the content view is a plain TextView holding the
		// no_bookmark text.
		TextView empty = (TextView) ((ViewGroup) bookmarks.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(bookmarks.getString(R.string.no_bookmark), empty.getText().toString());

		shadowOf(bookmarks).clickMenuItem(QuizBookmarkActivity.CLOSE);
		assertTrue(bookmarks.isFinishing());
	}
}
