/*
 * Tests the study-by-field tabs. The field list is the child activity tagged expandableList, and
 * it shows groups of questions for the field given in the category_key extra. Only one group stays
 * open at a time. Tapping a question writes its sequence and a false test flag to the bookmark
 * preferences and opens it. Choosing another field in the spinner restarts the whole tab host with
 * that field.
 */
package jp.co.belmevio.core3p_2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuizTabActivityTest {

	/**
	 * Child activities are looked up by tag in the host's LocalActivityManager.
	 */
	private static Activity tab(QuizTabActivity host, String tag) {
		return host.getLocalActivityManager().getActivity(tag);
	}

	@SuppressWarnings("unchecked")
	private static String child(ExpandableListAdapter adapter, int group, int child) {
		return ((Map<String, String>) adapter.getChild(group, child)).get("SUBITEM");
	}

	@Test
	public void studyByFieldListsGroupsAndOpensAQuestion() {
		QuizTabActivity host = Robolectric.buildActivity(QuizTabActivity.class).setup().get();
		Activity list = tab(host, "expandableList");
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.ExpandableListView);
		ExpandableListAdapter adapter = lv.getExpandableListAdapter();
		// With no extra, the first field is listed: it has 4 groups, and the first group has 3
		// questions.
		assertEquals(4, adapter.getGroupCount());
		assertEquals(list.getString(R.string.CHAPTER01_1), ((Map<?, ?>) adapter.getGroup(0)).get("ITEM"));
		assertEquals(3, adapter.getChildrenCount(0));
		assertEquals("25 + 17 はいくつですか。", child(adapter, 0, 0));

		// only one group stays open
		lv.expandGroup(0);
		lv.expandGroup(1);
		assertFalse(lv.isGroupExpanded(0));
		assertTrue(lv.isGroupExpanded(1));

		// group 1 (かけ算とわり算) is open: flat position 2 is its first child, seq 4
		lv.performItemClick(null, 2, 0);
		SharedPreferences prefs = list.getSharedPreferences("BOOKMARK_RESULT", 0);
		assertEquals("4", prefs.getString("BOOKMARK_KEY", ""));
		// The default of true makes this check prove that false was actually written.
		assertFalse(prefs.getBoolean("TEST_KEY", true));
		assertEquals(QuizActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// the close menu goes back to the top screen
		shadowOf(list).clickMenuItem(QuizExpandableListActivity.CLOSE);
		assertEquals(QuizTopActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertTrue(list.isFinishing());
	}

	@Test
	public void fieldFromExtrasAndSpinnerRestartsOnAnother() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizTabActivity.class).putExtra("category_key", 3);
		QuizTabActivity host = Robolectric.buildActivity(QuizTabActivity.class, intent).setup().get();
		Activity list = tab(host, "expandableList");
		ExpandableListAdapter adapter = ((ExpandableListView) list.findViewById(R.id.ExpandableListView)).getExpandableListAdapter();
		// Field 3 has 15 groups, and its first question is the one asked in the bookmark test.
		assertEquals(15, adapter.getGroupCount());
		assertEquals("北海道の道庁所在地はどこですか。", child(adapter, 0, 0));

		Intent field2 = new Intent(RuntimeEnvironment.getApplication(), QuizTabActivity.class).putExtra("category_key", 2);
		list = tab(Robolectric.buildActivity(QuizTabActivity.class, field2).setup().get(), "expandableList");
		adapter = ((ExpandableListView) list.findViewById(R.id.ExpandableListView)).getExpandableListAdapter();
		// inline markup is stripped from the listed question
		assertEquals("次のうちほ乳類はどれですか。", child(adapter, 2, 0));

		Spinner spinner = (Spinner) list.findViewById(R.id.spinner1);
		// Draining the looper before the change lets any selection callback still pending from
		// setup run first, so only the new selection is acted on.
		shadowOf(Looper.getMainLooper()).idle();
		spinner.setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(QuizTabActivity.class.getName(), next.getComponent().getClassName());
		// The spinner position is passed straight on as category_key, so position 5 restarts the
		// host with field 5, and the old list finishes.
		assertEquals(5, next.getIntExtra("category_key", -1));
		assertTrue(list.isFinishing());
	}
}
