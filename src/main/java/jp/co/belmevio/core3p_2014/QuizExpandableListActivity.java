/*
 * Shows quiz questions from the asset quiz.xml as an expandable list, with one group for each
 * entry of a difficulty string array chosen by the category key passed in the starting intent.
 * onCreate reads that key, sets up the spinner and the group rows, then calls parse. parse keeps
 * each quiz element whose classification matches the key and files its cleaned question text and
 * sequence into one of fifteen child lists, chosen by its category value. The adapter pairs group
 * i with child list i. Tapping a question stores its sequence in shared preferences and opens
 * QuizActivity, and picking another spinner entry restarts QuizTabActivity with the new key.
 */
package jp.co.belmevio.core3p_2014;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Spinner;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds all list state in fields, which onCreate and parse fill in order and onDestroy clears.
 */
public class QuizExpandableListActivity extends Activity {

	// メニュー
	public static final int CLOSE = Menu.FIRST;

	/**
	 * Only quizset, quiz and question are matched as element names in parse, all
	 * case-insensitively; seq, title, category and classification are read as attributes of each
	 * quiz element.
	 */
	public static final String XML_TAG_QUIZSET = "quizset";
	public static final String XML_TAG_QUIZ = "quiz";
	public static final String XML_TAG_SEQ = "seq";
	public static final String XML_TAG_TITLE = "title";
	public static final String XML_TAG_CATEGORY = "category";
	public static final String XML_TAG_CLASSIFICATION = "classification";
	public static final String XML_TAG_QUESTION = "question";

	/**
	 * Spinner whose selected position is the category key; it starts at the key this screen was
	 * opened with.
	 */
	private Spinner spinner;
	private String[] arrayCategory;
	/**
	 * Read from the "category_key" extra, or 0 when there are no extras. It picks the spinner
	 * position, the difficulty array used for group titles, and the classification value that
	 * parse keeps.
	 */
	public int categoryKey;
	/**
	 * Set to true in onCreate so the first onItemSelected callback is ignored; every later
	 * callback restarts the screen.
	 */
	public boolean categoryCheck;

	/**
	 * Quiz element currently being read by parse; it stays null until the first quiz start tag, so
	 * an earlier end tag adds nothing.
	 */
	private Quiz quiz;
	private String name;
	private String question;
	private Intent intent;
	private Bundle bundle;

	private ExpandableListView lv;
	/**
	 * Group row map with a single "ITEM" entry holding one difficulty string.
	 */
	private Map<String, String> item;
	/**
	 * Child row maps hold "SUBITEM", the display text, and "SEQ", the quiz sequence that is stored
	 * when the row is tapped.
	 */
	private Map<String, String> subItem_1;
	private Map<String, String> subItem_2;
	private Map<String, String> subItem_3;
	private Map<String, String> subItem_4;
	private Map<String, String> subItem_5;
	private Map<String, String> subItem_6;
	private Map<String, String> subItem_7;
	private Map<String, String> subItem_8;
	private Map<String, String> subItem_9;
	private Map<String, String> subItem_10;
	private Map<String, String> subItem_11;
	private Map<String, String> subItem_12;
	private Map<String, String> subItem_13;
	private Map<String, String> subItem_14;
	private Map<String, String> subItem_15;

	/**
	 * Group rows in the same order as the difficulty array.
	 */
	private List<Map<String, String>> itemList;
	/**
	 * subItemList_n collects the matching quizzes whose category attribute is n minus 1, so list 1
	 * holds category "0" and list 15 holds category "14".
	 */
	private List<Map<String, String>> subItemList_1;
	private List<Map<String, String>> subItemList_2;
	private List<Map<String, String>> subItemList_3;
	private List<Map<String, String>> subItemList_4;
	private List<Map<String, String>> subItemList_5;
	private List<Map<String, String>> subItemList_6;
	private List<Map<String, String>> subItemList_7;
	private List<Map<String, String>> subItemList_8;
	private List<Map<String, String>> subItemList_9;
	private List<Map<String, String>> subItemList_10;
	private List<Map<String, String>> subItemList_11;
	private List<Map<String, String>> subItemList_12;
	private List<Map<String, String>> subItemList_13;
	private List<Map<String, String>> subItemList_14;
	private List<Map<String, String>> subItemList_15;
	/**
	 * Child lists for the adapter; the index of each list must equal the position of the group it
	 * fills.
	 */
	private List<List<Map<String, String>>> allSubItemList;

	/**
	 * Position of the one expanded group, or -1 while none has been expanded.
	 */
	private int expandedGroupPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 受け取る値
		Bundle extras = getIntent().getExtras();
		// Without extras, for example on a plain launch, the first category (key 0) is shown.
		if (extras != null) {
			// 分野
			categoryKey = extras.getInt("category_key");
			categoryCheck = true;
		} else {
			categoryKey = 0;
			categoryCheck = true;
		}

		setContentView(R.layout.view_list_row);

		// スピナーの作成
		spinner = (Spinner) findViewById(R.id.spinner1);
		// スピナークリック時のアダプター
		ArrayAdapter<CharSequence> sp_adapter = ArrayAdapter.createFromResource(
				this, R.array.order, android.R.layout.simple_spinner_item);
		// スピナーのレイアウトを設定
		sp_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// アダプターを設定
		spinner.setAdapter(sp_adapter);
		// 値が変化した時のリスナを作成する
		spinner.setSelection(categoryKey);
		// The spinner reports its initial selection once after setup, and that call only clears
		// categoryCheck. A later pick, say position 5 while showing 3, finishes this screen and
		// starts QuizTabActivity with category_key 5.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// アイテムが選択された時
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				if (!categoryCheck) {

					Spinner spinner = (Spinner) parent;

					bundle = new Bundle();
					// The new key is the spinner position, so spinner entries and difficulty
					// arrays must stay in the same order.
					bundle.putInt("category_key", spinner.getSelectedItemPosition());

					intent = new Intent(QuizExpandableListActivity.this, QuizTabActivity.class);
					if (bundle != null) {
						intent.putExtras(bundle);
					}
					finish();
					startActivity(intent);

				}
				categoryCheck = false;

			}

			// アイテムが選択されなかった
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		itemList = new ArrayList<Map<String, String>>();
		// Keys 0 to 6 select difficulty_1 to difficulty_7; the length of the chosen array sets how
		// many groups the list shows.
		if (categoryKey == 0) {
			arrayCategory = getResources().getStringArray(R.array.difficulty_1);
		} else if (categoryKey == 1) {
			arrayCategory = getResources().getStringArray(R.array.difficulty_2);
		} else if (categoryKey == 2) {
			arrayCategory = getResources().getStringArray(R.array.difficulty_3);
		} else if (categoryKey == 3) {
			arrayCategory = getResources().getStringArray(R.array.difficulty_4);
		} else if (categoryKey == 4) {
			arrayCategory = getResources().getStringArray(R.array.difficulty_5);
		} else if (categoryKey == 5) {
			arrayCategory = getResources().getStringArray(R.array.difficulty_6);
		} else if (categoryKey == 6) {
			arrayCategory = getResources().getStringArray(R.array.difficulty_7);
		} else {
			arrayCategory = null;
		}
		// One group row is added for each difficulty string, in array order.
		for (int i = 0; i < arrayCategory.length; i++) {
			item = new HashMap<String, String>();
			item.put("ITEM", arrayCategory[i]);
			itemList.add(item);
		}

		allSubItemList = new ArrayList<List<Map<String, String>>>();

		// XMLパース
		try {
			// Must run before the adapter is built, because the adapter reads allSubItemList,
			// which parse fills.
			parse();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		// Group i shows itemList entry i through text1, and its children come from allSubItemList
		// entry i, shown in R.id.question; SEQ is kept in each child map but not displayed.
		ExpandableListAdapter adapter = new SimpleExpandableListAdapter(

				this, // Context this
				itemList, // List<Map<String, String>> parent
				R.layout.expandablelist, // int parentLayout
				new String[] { "ITEM" }, // String[] from (親)
				new int[] { android.R.id.text1 }, // int[] to
				allSubItemList, // List<List<Map<String, String>>> child
				R.layout.view_list_data, // int childLayout
				new String[] { "SUBITEM" }, // String[] childFrom
				new int[] { R.id.question } // int[] childTo
		);
		lv = (ExpandableListView) findViewById(R.id.ExpandableListView);
		lv.setAdapter(adapter);
		lv.setScrollingCacheEnabled(false);

		lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false leaves expanding and collapsing to the list's default handling,
				// which then calls onGroupExpand.
				return false;
			}

		});

		lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// 開いているグループは一つだけにする
				if (expandedGroupPosition != -1
						&& expandedGroupPosition != groupPosition) {
					lv.collapseGroup(expandedGroupPosition);
				}
				// Remembered so the next expansion knows what to close: with group 2 open,
				// expanding group 5 collapses 2 and stores 5. Collapsing by hand does not reset
				// this field.
				expandedGroupPosition = groupPosition;
			}
		});

		lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The adapter returns the same map that parse built for this row, which is how the
				// hidden SEQ value is reached.
				ExpandableListAdapter adapter = parent.getExpandableListAdapter();

				@SuppressWarnings("unchecked")
				Map<String, String> subItem = (Map<String, String>) adapter.getChild(groupPosition, childPosition);

				// setup sharedPreferences (bookmark)
				final SharedPreferences prefereces = getSharedPreferences("BOOKMARK_RESULT", MODE_PRIVATE);
				final SharedPreferences.Editor editor = prefereces.edit();
				// The tapped quiz's sequence is stored under BOOKMARK_KEY, and TEST_KEY is set to
				// false next to it.
				editor.putString("BOOKMARK_KEY", subItem.get("SEQ"));
				editor.putBoolean("TEST_KEY", false);
				// commit writes synchronously, so both values are saved before QuizActivity is
				// started below.
				editor.commit();

				// 問題の解説画論に飛ぶ
				intent = new Intent(QuizExpandableListActivity.this,
						QuizActivity.class);
				startActivity(intent);

				// Returning false reports the click as not consumed, after the new screen has
				// already been started.
				return false;

			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// menu.add(型指定なし, id, 表示順, メニュー項目名);
		menu.add(Menu.NONE, CLOSE, Menu.NONE, R.string.button04);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result;

		// Only the CLOSE item is handled here; other items go to the default handling.
		switch (item.getItemId()) {
		// Opens QuizTopActivity and finishes this screen, so back navigation does not return to
		// it.
		case CLOSE:
			intent = new Intent(QuizExpandableListActivity.this,
					QuizTopActivity.class);
			startActivity(intent);
			finish();
			result = true;
			break;
		default:
			result = super.onMenuItemSelected(featureId, item);
			break;
		}
		return result;
	}

	private void parse() throws IOException, XmlPullParserException {
		// Reads quiz.xml event by event. Each call rebuilds the fifteen child lists, filled only
		// with quizzes whose classification equals categoryKey.
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = getResources().getAssets().open("quiz.xml");
		// No charset is given, so the asset is decoded with the platform default charset.
		InputStreamReader isr = new InputStreamReader(is);
		parser.setInput(isr);

		// New lists are created on every call, so results from an earlier parse are never mixed
		// in.
		subItemList_1 = Collections.synchronizedList(new ArrayList<Map<String, String>>());
		subItemList_2 = Collections.synchronizedList(new ArrayList<Map<String, String>>());
		subItemList_3 = Collections.synchronizedList(new ArrayList<Map<String, String>>());
		subItemList_4 = Collections.synchronizedList(new ArrayList<Map<String, String>>());
		subItemList_5 = Collections.synchronizedList(new ArrayList<Map<String, String>>());
		subItemList_6 = Collections.synchronizedList(new ArrayList<Map<String, String>>());
		subItemList_7 = Collections.synchronizedList(new ArrayList<Map<String, String>>());
		subItemList_7 = Collections.synchronizedList(new ArrayList<Map<String, String>>());
		subItemList_8 = Collections.synchronizedList(new ArrayList<Map<String, String>>());
		subItemList_9 = Collections.synchronizedList(new ArrayList<Map<String, String>>());
		subItemList_10 = Collections.synchronizedList(new ArrayList<Map<String, String>>());
		subItemList_11 = Collections.synchronizedList(new ArrayList<Map<String, String>>());
		subItemList_12 = Collections.synchronizedList(new ArrayList<Map<String, String>>());
		subItemList_13 = Collections.synchronizedList(new ArrayList<Map<String, String>>());
		subItemList_14 = Collections.synchronizedList(new ArrayList<Map<String, String>>());
		subItemList_15 = Collections.synchronizedList(new ArrayList<Map<String, String>>());

		quiz = null;

		try {
			int eventType;
			boolean done;
			eventType = parser.getEventType();

			done = false;
			// Stops at the end of the document, or earlier once the quizset end tag sets done.
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				// Cleared before each event, so a value left from an earlier event is never
				// reused.
				name = null;
				question = null;

				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					// A quiz start tag begins a new Quiz from its attributes; an attribute that is
					// absent gives null from getAttributeValue.
					if (name.equalsIgnoreCase(XML_TAG_QUIZ)) {
						quiz = new Quiz();
						quiz.setSequence(parser.getAttributeValue(null, XML_TAG_SEQ));
						quiz.setTitle(parser.getAttributeValue(null, XML_TAG_TITLE));
						quiz.setCategory(parser.getAttributeValue(null, XML_TAG_CATEGORY));
						quiz.setClassification(parser.getAttributeValue(null, XML_TAG_CLASSIFICATION));

					} else if (name.equalsIgnoreCase(XML_TAG_QUESTION)) {
						// nextText reads the question's text and leaves the parser on its end tag,
						// so the next() call at the bottom of the loop moves past it.
						question = parser.nextText();
						quiz.setText(question);

					}
					break;

				case XmlPullParser.TEXT:

					break;

				case XmlPullParser.END_TAG:
					name = parser.getName();
					// A quiz is kept when its classification equals categoryKey written as a
					// decimal string; its category then picks the list. For example, with key 2, a
					// quiz with classification "2" and category "3" goes into subItemList_4 and
					// shows under group 3. A quiz with another category, such as "15", matches no
					// branch and is dropped.
					if (name.equalsIgnoreCase(XML_TAG_QUIZ) && quiz != null
							&& quiz.getClassification().equals(String.valueOf(categoryKey)) && quiz.getCategory().equalsIgnoreCase("0")) {
						subItem_1 = new HashMap<String, String>();
						// Replaces each 【tag…《text》】 markup with only the text inside 《》. For
						// example, "【b color《Word》】 test" becomes "Word test", because group 3
						// captures "Word".
						subItem_1.put("SUBITEM", quiz.getText().replaceAll("【(b|u|i|sup|sub|br|font|img|a)(.*?)《(.*?)》】", "$3"));
						subItem_1.put("SEQ", quiz.getSequence());
						subItemList_1.add(subItem_1);

					} else if (name.equalsIgnoreCase(XML_TAG_QUIZ) && quiz != null
							&& quiz.getClassification().equals(String.valueOf(categoryKey)) && quiz.getCategory().equalsIgnoreCase("1")) {
						subItem_2 = new HashMap<String, String>();
						subItem_2.put("SUBITEM", quiz.getText().replaceAll("【(b|u|i|sup|sub|br|font|img|a)(.*?)《(.*?)》】", "$3"));
						subItem_2.put("SEQ", quiz.getSequence());
						subItemList_2.add(subItem_2);

					} else if (name.equalsIgnoreCase(XML_TAG_QUIZ) && quiz != null
							&& quiz.getClassification().equals(String.valueOf(categoryKey)) && quiz.getCategory().equalsIgnoreCase("2")) {
						subItem_3 = new HashMap<String, String>();
						subItem_3.put("SUBITEM", quiz.getText().replaceAll("【(b|u|i|sup|sub|br|font|img|a)(.*?)《(.*?)》】", "$3"));
						subItem_3.put("SEQ", quiz.getSequence());
						subItemList_3.add(subItem_3);

					} else if (name.equalsIgnoreCase(XML_TAG_QUIZ) && quiz != null
							&& quiz.getClassification().equals(String.valueOf(categoryKey)) && quiz.getCategory().equalsIgnoreCase("3")) {
						subItem_4 = new HashMap<String, String>();
						subItem_4.put("SUBITEM", quiz.getText().replaceAll("【(b|u|i|sup|sub|br|font|img|a)(.*?)《(.*?)》】", "$3"));
						subItem_4.put("SEQ", quiz.getSequence());
						subItemList_4.add(subItem_4);

					}else if (name.equalsIgnoreCase(XML_TAG_QUIZ) && quiz != null
							&& quiz.getClassification().equals(String.valueOf(categoryKey)) && quiz.getCategory().equalsIgnoreCase("4")) {
						subItem_5 = new HashMap<String, String>();
						subItem_5.put("SUBITEM", quiz.getText().replaceAll("【(b|u|i|sup|sub|br|font|img|a)(.*?)《(.*?)》】", "$3"));
						subItem_5.put("SEQ", quiz.getSequence());
						subItemList_5.add(subItem_5);

					} else if (name.equalsIgnoreCase(XML_TAG_QUIZ) && quiz != null
							&& quiz.getClassification().equals(String.valueOf(categoryKey)) && quiz.getCategory().equalsIgnoreCase("5")) {
						subItem_6 = new HashMap<String, String>();
						subItem_6.put("SUBITEM", quiz.getText().replaceAll("【(b|u|i|sup|sub|br|font|img|a)(.*?)《(.*?)》】", "$3"));
						subItem_6.put("SEQ", quiz.getSequence());
						subItemList_6.add(subItem_6);

					}else if (name.equalsIgnoreCase(XML_TAG_QUIZ) && quiz != null
							&& quiz.getClassification().equals(String.valueOf(categoryKey)) && quiz.getCategory().equalsIgnoreCase("6")) {
						subItem_7 = new HashMap<String, String>();
						subItem_7.put("SUBITEM", quiz.getText().replaceAll("【(b|u|i|sup|sub|br|font|img|a)(.*?)《(.*?)》】", "$3"));
						subItem_7.put("SEQ", quiz.getSequence());
						subItemList_7.add(subItem_7);

					}else if (name.equalsIgnoreCase(XML_TAG_QUIZ) && quiz != null
							&& quiz.getClassification().equals(String.valueOf(categoryKey)) && quiz.getCategory().equalsIgnoreCase("7")) {
						subItem_8 = new HashMap<String, String>();
						subItem_8.put("SUBITEM", quiz.getText().replaceAll("【(b|u|i|sup|sub|br|font|img|a)(.*?)《(.*?)》】", "$3"));
						subItem_8.put("SEQ", quiz.getSequence());
						subItemList_8.add(subItem_8);

					}else if (name.equalsIgnoreCase(XML_TAG_QUIZ) && quiz != null
							&& quiz.getClassification().equals(String.valueOf(categoryKey)) && quiz.getCategory().equalsIgnoreCase("8")) {
						subItem_9 = new HashMap<String, String>();
						subItem_9.put("SUBITEM", quiz.getText().replaceAll("【(b|u|i|sup|sub|br|font|img|a)(.*?)《(.*?)》】", "$3"));
						subItem_9.put("SEQ", quiz.getSequence());
						subItemList_9.add(subItem_9);

					}else if (name.equalsIgnoreCase(XML_TAG_QUIZ) && quiz != null
							&& quiz.getClassification().equals(String.valueOf(categoryKey)) && quiz.getCategory().equalsIgnoreCase("9")) {
						subItem_10 = new HashMap<String, String>();
						subItem_10.put("SUBITEM", quiz.getText().replaceAll("【(b|u|i|sup|sub|br|font|img|a)(.*?)《(.*?)》】", "$3"));
						subItem_10.put("SEQ", quiz.getSequence());
						subItemList_10.add(subItem_10);

					}else if (name.equalsIgnoreCase(XML_TAG_QUIZ) && quiz != null
							&& quiz.getClassification().equals(String.valueOf(categoryKey)) && quiz.getCategory().equalsIgnoreCase("10")) {
						subItem_11 = new HashMap<String, String>();
						subItem_11.put("SUBITEM", quiz.getText().replaceAll("【(b|u|i|sup|sub|br|font|img|a)(.*?)《(.*?)》】", "$3"));
						subItem_11.put("SEQ", quiz.getSequence());
						subItemList_11.add(subItem_11);

					}else if (name.equalsIgnoreCase(XML_TAG_QUIZ) && quiz != null
							&& quiz.getClassification().equals(String.valueOf(categoryKey)) && quiz.getCategory().equalsIgnoreCase("11")) {
						subItem_12 = new HashMap<String, String>();
						subItem_12.put("SUBITEM", quiz.getText().replaceAll("【(b|u|i|sup|sub|br|font|img|a)(.*?)《(.*?)》】", "$3"));
						subItem_12.put("SEQ", quiz.getSequence());
						subItemList_12.add(subItem_12);

					}else if (name.equalsIgnoreCase(XML_TAG_QUIZ) && quiz != null
							&& quiz.getClassification().equals(String.valueOf(categoryKey)) && quiz.getCategory().equalsIgnoreCase("12")) {
						subItem_13 = new HashMap<String, String>();
						subItem_13.put("SUBITEM", quiz.getText().replaceAll("【(b|u|i|sup|sub|br|font|img|a)(.*?)《(.*?)》】", "$3"));
						subItem_13.put("SEQ", quiz.getSequence());
						subItemList_13.add(subItem_13);

					}else if (name.equalsIgnoreCase(XML_TAG_QUIZ) && quiz != null
							&& quiz.getClassification().equals(String.valueOf(categoryKey)) && quiz.getCategory().equalsIgnoreCase("13")) {
						subItem_14 = new HashMap<String, String>();
						subItem_14.put("SUBITEM", quiz.getText().replaceAll("【(b|u|i|sup|sub|br|font|img|a)(.*?)《(.*?)》】", "$3"));
						subItem_14.put("SEQ", quiz.getSequence());
						subItemList_14.add(subItem_14);

					}else if (name.equalsIgnoreCase(XML_TAG_QUIZ) && quiz != null
							&& quiz.getClassification().equals(String.valueOf(categoryKey)) && quiz.getCategory().equalsIgnoreCase("14")) {
						subItem_15 = new HashMap<String, String>();
						subItem_15.put("SUBITEM", quiz.getText().replaceAll("【(b|u|i|sup|sub|br|font|img|a)(.*?)《(.*?)》】", "$3"));
						subItem_15.put("SEQ", quiz.getSequence());
						subItemList_15.add(subItem_15);

					} else if (name.equalsIgnoreCase(XML_TAG_QUIZSET)) {
						done = true;
					}
					break;
				}

				// Advances to the next event; reaching END_DOCUMENT also ends the loop.
				eventType = parser.next();
			}

			// 問題の合計
			allSubItemList.add(subItemList_1);
			// Lists are appended in category order 0 to 14, which lines each list up with the
			// group at the same position.
			allSubItemList.add(subItemList_2);
			allSubItemList.add(subItemList_3);
			allSubItemList.add(subItemList_4);
			allSubItemList.add(subItemList_5);
			allSubItemList.add(subItemList_6);
			allSubItemList.add(subItemList_7);
			allSubItemList.add(subItemList_8);
			allSubItemList.add(subItemList_9);
			allSubItemList.add(subItemList_10);
			allSubItemList.add(subItemList_11);
			allSubItemList.add(subItemList_12);
			allSubItemList.add(subItemList_13);
			allSubItemList.add(subItemList_14);
			allSubItemList.add(subItemList_15);

		} catch (Exception e) {
			// An exception from the loop lands here before the lists are appended, so
			// allSubItemList stays empty and the groups show no children.
			e.printStackTrace();

		}
		// Closing the reader also closes the asset stream it wraps; this line is not reached if an
		// exception escapes to the caller.
		isr.close();

	}

	@Override
	public void onPause() {
		super.onPause();

		// Asks the runtime for a garbage collection each time the screen is paused.
		System.gc();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops references to the parsed data and list structures when the activity is destroyed,
		// then asks for a collection below.
		arrayCategory = null;
		quiz = null;
		name = null;
		question = null;

		item = null;
		itemList = null;
	
		subItem_1 = null;
		subItem_2 = null;
		subItem_3 = null;
		subItem_4 = null;
		subItem_5 = null;
		subItem_6 = null;
		subItem_7 = null;
		subItem_8 = null;
		subItem_9 = null;
		subItem_10 = null;
		subItem_11 = null;
		subItem_12 = null;
		subItem_13 = null;
		subItem_14 = null;
		subItem_15 = null;
		

		subItemList_1 = null;
		subItemList_2 = null;
		subItemList_3 = null;
		subItemList_4 = null;
		subItemList_5 = null;
		subItemList_6 = null;
		subItemList_7 = null;
		subItemList_8 = null;
		subItemList_9 = null;
		subItemList_10 = null;
		subItemList_11 = null;
		subItemList_12 = null;
		subItemList_13 = null;
		subItemList_14 = null;
		subItemList_15 = null;
		allSubItemList = null;
	
		System.gc();

	}


}
