/*
 * Tests the search tab. The search activity is reached inside QuizTabActivity by switching to the
 * second tab. Each search runs on a background thread whose result is posted back, so finishSearch
 * joins that thread and drains the main looper before the list is read. The tests cover typed,
 * keyboard-action and spoken searches, the no-match dialog, an empty word, and a search whose
 * result arrives after the activity has been recreated.
 */
package jp.co.belmevio.core3p_2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuizSearchListActivityTest {
	private QuizSearchListActivity search;
	private EditText word;
	private ListView list;

	@Before
	public void openSearchTab() {
		QuizTabActivity host = Robolectric.buildActivity(QuizTabActivity.class).setup().get();
		// Tab 1 holds the search screen. Its child activity is looked up by the tag "searchlist"
		// after the switch.
		host.getTabHost().setCurrentTab(1);
		search = (QuizSearchListActivity) host.getLocalActivityManager().getActivity("searchlist");
		word = (EditText) search.findViewById(R.id.searchtext);
		list = (ListView) search.findViewById(R.id.searchlist);
	}

	/**
	 * Must follow a call that starts a search, since it joins the search thread.
	 */
	private void finishSearch() throws InterruptedException {
		search.thread.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private String row(int position, String key) {
		return ((Map<String, String>) list.getAdapter().getItem(position)).get(key);
	}

	@Test
	public void typedWordListsMatchingQuestionsAndOpensOne() throws Exception {
		word.setText("県庁所在地");
		search.findViewById(R.id.searchbutton).performClick();
		finishSearch();
		// 県庁所在地 matches two questions, the first from 東北 and the second from 関東, listed in that
		// order.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("宮城県の県庁所在地はどこですか。", row(0, "QUESTION"));
		assertEquals("●東北地方", row(0, "TITLE"));
		assertEquals("●関東地方", row(1, "TITLE"));

		// the keyboard's search action searches too
		word.setText("何本");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		finishSearch();
		assertEquals(1, list.getAdapter().getCount());

		// moving the selection by key only selects a row
		list.requestFocus();
		// Moving the selection with the D-pad only selects a row, so no activity is started.
		list.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(search).getNextStartedActivity());

		list.performItemClick(null, 0, 0);
		// The list now holds the single 何本 result. Tapping it stores that question's sequence, 21,
		// and opens the question screen.
		assertEquals("21", search.getSharedPreferences("BOOKMARK_RESULT", Context.MODE_PRIVATE).getString("BOOKMARK_KEY", ""));
		assertEquals(QuizActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

		// The close menu goes to the top screen and finishes the search screen.
		shadowOf(search).clickMenuItem(QuizSearchListActivity.CLOSE);
		assertEquals(QuizTopActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		assertTrue(search.isFinishing());
	}

	@Test
	public void spokenWordIsSearched() throws Exception {
		search.findViewById(R.id.speechbutton).performClick();
		Intent asked = shadowOf(search).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		// The recognizer result holds two candidates, and only the first, 富士山, is put in the field
		// and searched.
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList("富士山", "ふじさん")));
		shadowOf(search).receiveResult(asked, Activity.RESULT_OK, heard);
		finishSearch();
		assertEquals("富士山", word.getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("富士山がある県はどれですか。", row(0, "QUESTION"));
	}

	@Test
	public void noMatchShowsADialogAndEmptyWordListsNothing() throws Exception {
		word.setText("存在しない言葉");
		search.findViewById(R.id.searchbutton).performClick();
		finishSearch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("『存在しない言葉』に一致する問題は見つかりませんでした。",
				((TextView) shadowOf(dialog).getView().findViewById(R.id.text)).getText().toString());
		assertEquals(0, list.getAdapter().getCount());

		// Clearing the recorded dialogs means the check at the end sees only what the empty search
		// showed.
		ShadowAlertDialog.reset();
		word.setText("");
		search.findViewById(R.id.searchbutton).performClick();
		finishSearch();
		// An empty word lists nothing and shows no no-match dialog.
		assertEquals(0, list.getAdapter().getCount());
		// only the finished progress dialog was shown
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void searchEndingAfterTheScreenIsRecreatedDoesNotCrash() throws Exception {
		ActivityController<QuizSearchListActivity> rotated = Robolectric.buildActivity(QuizSearchListActivity.class).setup();
		((EditText) rotated.get().findViewById(R.id.searchtext)).setText("県庁所在地");
		// The search is started directly with a null view, and its thread is joined before
		// recreate. The result it posted then runs after the activity has been replaced, and the
		// test passes as long as nothing throws.
		rotated.get().onSearchButton(null);
		rotated.get().thread.join();
		rotated.recreate();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
