/*
 * Searches the quiz questions stored in assets/quiz.xml for a typed or spoken phrase and lists the
 * matches. The search starts from the keyboard action, the search button or a speech result, and
 * each one runs proDialog. proDialog shows a spinner and starts a thread on run, which calls
 * parse. parse builds one Quiz per quiz element, removes the inline markup from the question,
 * keeps the questions that contain the query, and fills itemList. The handler then runs on the
 * main thread: it closes the spinner, binds itemList to the ListView and shows a dialog when
 * nothing matched. Picking a row writes its SEQ to the BOOKMARK_RESULT preferences, and a tap also
 * opens QuizActivity.
 */
package jp.co.belmevio.core3p_2014;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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
 * Implements Runnable so proDialog can hand this object to a new Thread; run is the body of the
 * background search.
 */
public class QuizSearchListActivity extends Activity implements Runnable {
	public static final int CLOSE = Menu.FIRST;
	/**
	 * Passed to startActivityForResult for speech recognition and checked again in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE = 1;
	public Drawable drawable;
	public BitmapDrawable bdrawable;
	//XMLのタグ名
	public static final String XML_TAG_QUIZSET = "quizset";
	/**
	 * seq, title, category and classification are read as attributes of the quiz start tag;
	 * question is read as a child element.
	 */
	public static final String XML_TAG_SEQ = "seq";
	public static final String XML_TAG_TITLE = "title";
	public static final String XML_TAG_QUIZ = "quiz";
	public static final String XML_TAG_CATEGORY = "category";
	public static final String XML_TAG_CLASSIFICATION = "classification";
	public static final String XML_TAG_QUESTION = "question";
	
	/**
	 * Holds the Quiz being built between a quiz start tag and its end tag; the nested question
	 * element sets its text.
	 */
	private Quiz quiz;
	private String name;
	private String question;

	private Map<String, String> item;
    /**
     * Replaced on each parse with a Collections.synchronizedList. The worker thread adds to it and
     * the handler reads it. Each map has the keys QUESTION, TITLE and SEQ.
     */
    private List<Map<String, String>> itemList;
    private ListView lv;
    private EditText searchtext;
    public Intent intent;
    /**
     * Set only in onActivityResult, and always after the field has been cleared.
     */
    private String preInp = "";
	public LayoutInflater inflater;
	public View layout;
	public ImageView image;
	public TextView text;
	/**
	 * Overwritten by each categoryTitle call, so it holds only the last label worked out.
	 */
	public String categoryTitle;
	//プログレスダイアログ
 	public ProgressDialog progressDialog;
 	/**
 	 * A new thread is made for every search; nothing joins it or stops it.
 	 */
 	public Thread thread;
	
 	// 表示完了時の処理
 	private Handler handler = new Handler(){
		// The message content is not used, since parse always returns 0. Only the arrival of the
		// message matters.
		@Override
		public void handleMessage(Message msg) {
			// onDestroy has dropped the list and the dialog when the screen went away mid-search.
			if(itemList == null){
				return;
			}
			progressDialog.dismiss();
			   
            //リストに表示する値を設定
            SimpleAdapter adapter = new SimpleAdapter(
            	QuizSearchListActivity.this,
    			itemList,
    			R.layout.search_list_data,
    			new String[] { "QUESTION", "TITLE" },
    			new int[] { R.id.question, R.id.date }
    		);
    		// The adapter maps QUESTION to R.id.question and TITLE to R.id.date for each row.
    		lv.setAdapter(adapter);
    		//スクロールキャッシュを無効化
    		lv.setScrollingCacheEnabled(false);
    		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    				// 選択されたアイテムを取得します
    				ListView listView = (ListView) parent;
    				@SuppressWarnings("unchecked")
    				Map<String, String> map = (Map<String, String>) listView.getItemAtPosition(position);
    				//クイズのセーブ
		    		SharedPreferences  prefereces = getSharedPreferences("BOOKMARK_RESULT",MODE_PRIVATE);
					SharedPreferences.Editor editor = prefereces.edit();
					// The row's SEQ is stored under BOOKMARK_KEY with TEST_KEY false. commit
					// writes these synchronously, so they are saved before QuizActivity starts.
					editor.putString("BOOKMARK_KEY", map.get("SEQ"));
					editor.putBoolean("TEST_KEY",false);
					editor.commit();
					intent = new Intent(QuizSearchListActivity.this,QuizActivity.class);
 					startActivity(intent);
    			}
    		});
    		// Moving the selection by key or trackball only stores the row's SEQ. A tap, or a
    		// press on the selected row, opens it through onItemClick.
    		lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
    			@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
    				// 選択されたアイテムを取得します
    				ListView listView = (ListView) parent;
    				@SuppressWarnings("unchecked")
    				Map<String, String> map = (Map<String, String>) listView.getItemAtPosition(position);
    				//ブックマーク用のプレファレンスを取得
		    		SharedPreferences  prefereces = getSharedPreferences("BOOKMARK_RESULT",MODE_PRIVATE);
					SharedPreferences.Editor editor = prefereces.edit();
					editor.putString("BOOKMARK_KEY", map.get("SEQ"));
					editor.putBoolean("TEST_KEY",false);
					editor.commit();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
    		});
			// Runs only for a non-empty query with no hits. An empty query also gives an empty
			// list, because parse never matches an empty query, but it shows no dialog.
			if(itemList.isEmpty() && searchtext.getText().length() != 0){
				inflater =  LayoutInflater.from(QuizSearchListActivity.this);
				layout = inflater.inflate(R.layout.custom_dialog,(ViewGroup)findViewById(R.id.layout_root));
				text = (TextView)layout.findViewById(R.id.text);
				text.setText("『"+searchtext.getText().toString() + "』に一致する問題は見つかりませんでした。");
				//画像
				image = (ImageView) layout.findViewById(R.id.image);
		        image.setImageResource(R.drawable.search);
				
				new AlertDialog.Builder(QuizSearchListActivity.this)
					.setView(layout)
					.setCancelable(false)
					.setOnKeyListener(new DialogInterface.OnKeyListener(){
						//キーを無効化
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							// Consumes the search key while the dialog is up; every other key goes
							// to the default handling.
							if(keyCode == KeyEvent.KEYCODE_SEARCH){
								return true;
							}
							return false;
						}
					})
					.setPositiveButton("閉じる", null)
				.show();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list_row);
		lv = (ListView) findViewById(R.id.searchlist);
    	searchtext = (EditText) findViewById(R.id.searchtext);
    	searchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A null event comes from a soft-keyboard action. For a hardware key, only
				// ACTION_UP passes, so one key press starts one search and not two.
				if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
			    	// キーボードを閉じる
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
					proDialog();
				}
				// Always returns true, so the editor action is consumed even when no search was
				// started.
				return true;
			}
		});
    	searchtext.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turns focus back on after proDialog made the field unfocusable, then opens the
				// keyboard.
				searchtext.setFocusableInTouchMode(true);
				searchtext.requestFocus();
				InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(searchtext,0);
			}
		});
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, CLOSE, Menu.NONE, R.string.button04);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case CLOSE:
				// Here close opens QuizTopActivity before finishing, instead of only finishing.
				intent = new Intent(this, QuizTopActivity.class);
				this.startActivity(intent);
				finish();
				break;
			default:
				result = super.onMenuItemSelected(featureId, item);
				break;
		}
		return result;
	}
	
	public void onSearchButton(View view) {
    	// キーボードを閉じる
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does the same as the keyboard action: hides the keyboard, then starts the search.
		imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
		proDialog();
	}
	
	public void onSpeechButton(View view){
		try{
			//音声認識インテントの生成
			intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "音声を入力してください。");
			startActivityForResult(intent, REQUEST_CODE);
		}catch (ActivityNotFoundException a) {
			// When no activity can handle speech recognition, the exception is caught and the
			// button does nothing.
			return;
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			// The field is cleared before preInp is read, so the recognized phrase replaces the
			// previous query instead of being appended to it. A cancelled or failed recognition
			// keeps the typed query.
			searchtext.setText("");
			//部分一致するものを上から順に並べる場合
			preInp = searchtext.getText().toString();
			//認識結果の候補を取得
			ArrayList<String> candidates = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String inputText = "";
			// Only the first candidate is used. For example, a typed "abc" and a top candidate
			// "光合成" give "光合成". An empty candidate list leaves "", which runs a search that lists
			// nothing and shows no dialog.
			if (candidates.size()>0) {
				inputText = preInp + candidates.get(0);
			}
			if (inputText != null) {
				searchtext.setText(inputText);
				//カーソル位置を一番後ろに
				searchtext.setSelection(inputText.length());
				proDialog();
			}
		}
	}

		/**
	 * 各問題ごとの分野と章を表示
	 * 
	 * @param classification
	 * @param category
	 * @return 分野と章の表示文字列
	 */
    public String categoryTitle(String classification,String category){
    	// Both arguments must be non-null, because equals is called on them. For example,
    	// ("3","4") gives CHAPTER05_4. A pair that is not listed gives "？？？", and every result
    	// gets the prefix "●".
    	if(classification.equals("0") && category.equals("0")){
    		categoryTitle = getText(R.string.CHAPTER01_1).toString();
    	}else if(classification.equals("0") && category.equals("1")){
    		categoryTitle = getText(R.string.CHAPTER02_1).toString();
    	}else if(classification.equals("0") && category.equals("2")){
    		categoryTitle = getText(R.string.CHAPTER03_1).toString();
    	}else if(classification.equals("0") && category.equals("3")){
    		categoryTitle = getText(R.string.CHAPTER04_1).toString();
    	}else if(classification.equals("1") && category.equals("0")){
    		categoryTitle = getText(R.string.CHAPTER01_2).toString();
    	}else if(classification.equals("2") && category.equals("0")){
    		categoryTitle = getText(R.string.CHAPTER01_3).toString();
    	}else if(classification.equals("2") && category.equals("1")){
    		categoryTitle = getText(R.string.CHAPTER02_3).toString();
    	}else if(classification.equals("2") && category.equals("2")){
    		categoryTitle = getText(R.string.CHAPTER03_3).toString();
    	}else if(classification.equals("2") && category.equals("3")){
    		categoryTitle = getText(R.string.CHAPTER04_3).toString();
    	}else if(classification.equals("3") && category.equals("0")){
    		categoryTitle = getText(R.string.CHAPTER01_4).toString();
    	}else if(classification.equals("3") && category.equals("1")){
    		categoryTitle = getText(R.string.CHAPTER02_4).toString();
    	}else if(classification.equals("3") && category.equals("2")){
    		categoryTitle = getText(R.string.CHAPTER03_4).toString();
    	}else if(classification.equals("3") && category.equals("3")){
    		categoryTitle = getText(R.string.CHAPTER04_4).toString();
    	}else if(classification.equals("3") && category.equals("4")){
    		categoryTitle = getText(R.string.CHAPTER05_4).toString();
    	}else if(classification.equals("3") && category.equals("5")){
    		categoryTitle = getText(R.string.CHAPTER06_4).toString();
    	}else if(classification.equals("3") && category.equals("6")){
    		categoryTitle = getText(R.string.CHAPTER07_4).toString();
    	}else if(classification.equals("3") && category.equals("7")){
    		categoryTitle = getText(R.string.CHAPTER08_4).toString();
    	}else if(classification.equals("3") && category.equals("8")){
    		categoryTitle = getText(R.string.CHAPTER09_4).toString();
    	}else if(classification.equals("3") && category.equals("9")){
    		categoryTitle = getText(R.string.CHAPTER10_4).toString();
    	}else if(classification.equals("3") && category.equals("10")){
    		categoryTitle = getText(R.string.CHAPTER11_4).toString();
    	}else if(classification.equals("3") && category.equals("11")){
    		categoryTitle = getText(R.string.CHAPTER12_4).toString();
    	}else if(classification.equals("3") && category.equals("12")){
    		categoryTitle = getText(R.string.CHAPTER13_4).toString();
    	}else if(classification.equals("3") && category.equals("13")){
    		categoryTitle = getText(R.string.CHAPTER14_4).toString();
    	}else if(classification.equals("3") && category.equals("14")){
    		categoryTitle = getText(R.string.CHAPTER15_4).toString();
    	}else if(classification.equals("4") && category.equals("0")){
    		categoryTitle = getText(R.string.CHAPTER01_5).toString();
    	}else if(classification.equals("4") && category.equals("1")){
    		categoryTitle = getText(R.string.CHAPTER02_5).toString();
    	}else if(classification.equals("4") && category.equals("2")){
    		categoryTitle = getText(R.string.CHAPTER03_5).toString();
    	}else if(classification.equals("4") && category.equals("3")){
    		categoryTitle = getText(R.string.CHAPTER04_5).toString();
    	}else if(classification.equals("4") && category.equals("4")){
    		categoryTitle = getText(R.string.CHAPTER05_5).toString();
    	}else if(classification.equals("4") && category.equals("5")){
    		categoryTitle = getText(R.string.CHAPTER06_5).toString();
    	}else if(classification.equals("4") && category.equals("6")){
    		categoryTitle = getText(R.string.CHAPTER07_5).toString();
    	}else if(classification.equals("5") && category.equals("0")){
    		categoryTitle = getText(R.string.CHAPTER01_6).toString();
    	}else if(classification.equals("5") && category.equals("1")){
    		categoryTitle = getText(R.string.CHAPTER02_6).toString();
    	}else if(classification.equals("6") && category.equals("0")){
    		categoryTitle = getText(R.string.CHAPTER01_7).toString();
    	}else if(classification.equals("6") && category.equals("1")){
    		categoryTitle = getText(R.string.CHAPTER02_7).toString();
    	}else if(classification.equals("6") && category.equals("2")){
    		categoryTitle = getText(R.string.CHAPTER03_7).toString();
    	}else if(classification.equals("6") && category.equals("3")){
    		categoryTitle = getText(R.string.CHAPTER04_7).toString();
    	}else{
    		categoryTitle ="？？？";
    	}
    	return "●"+categoryTitle;
    }
    
    @SuppressWarnings("deprecation")
	public void proDialog(){
    	// The field stays unfocusable until it is tapped, when its click listener turns focus back
    	// on.
    	searchtext.setFocusable(false);
    	//プログレスダイアログの表示
    	progressDialog = new ProgressDialog(QuizSearchListActivity.this);
    	progressDialog.setTitle("問題を検索中");
    	progressDialog.setMessage("しばらくお待ちください");
    	progressDialog.setIndeterminate(false);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	// The dialog cannot be cancelled, so only the handler or onDestroy closes it.
    	progressDialog.setCancelable(false);
    	//キーを無効化
    	progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
		@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Like the no-match dialog, this consumes only the search key.
				if(keyCode == KeyEvent.KEYCODE_SEARCH){
					return true;
				}
				return false;
			}
		});
    	// プログレスダイアログの開始
		progressDialog.show();
    	//別スレッドでXML解析の開始
        thread=new Thread(this);
    	//スレッドを開始します
        thread.start(); 
    }

    // 非同期処理
	@Override
	public void run() {
		//解析結果
		try{
			// parse returns 0, which becomes the message's what value. If an exception is thrown
			// before the loop, it is printed and no message is sent, so the spinner stays up.
			handler.sendEmptyMessage(parse());
		} catch (IOException e) {
				e.printStackTrace();
		} catch (XmlPullParserException e) {
				e.printStackTrace();
		}
	}
	
	/**
	 * XMLの解析処理
	 * 
	 * @return 処理結果のコード
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private int parse() throws IOException, XmlPullParserException {
        //XMLのパーサー生成
        XmlPullParser parser = Xml.newPullParser();
        //XMLファイルの読み込み
        InputStream is = this.getResources().getAssets().open("quiz.xml");
        //XMLファイルの内容を取得
        InputStreamReader isr = new InputStreamReader(is);
        //パーサーにXMLを指定
        parser.setInput(isr);
        
        // A new list replaces the previous results, so results from one search do not carry over
        // to the next.
        itemList = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	    quiz = null;
	    //パーサーの状態
        try{
        	int eventType = parser.getEventType();
        	boolean done = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !done) {
            	//要素名を取得
            	name = null;
            	question = null;
        		switch (eventType) {
        			case XmlPullParser.START_TAG: {
        				name = parser.getName();
        				// The match ignores case, so "Quiz" or "QUIZ" also starts a new Quiz.
        				if (name.equalsIgnoreCase(XML_TAG_QUIZ)) {
        					quiz = new Quiz();
        					// Attributes are looked up with a null namespace. A missing attribute
        					// is stored as null.
        					quiz.setSequence(parser.getAttributeValue(null, XML_TAG_SEQ));
        					quiz.setTitle(parser.getAttributeValue(null, XML_TAG_TITLE));
        					quiz.setCategory(parser.getAttributeValue(null, XML_TAG_CATEGORY));
        					quiz.setClassification(parser.getAttributeValue(null, XML_TAG_CLASSIFICATION));
        		        }else if (name.equalsIgnoreCase(XML_TAG_QUESTION)){
        		        	// nextText returns the element's text and leaves the parser on its end
        		        	// tag, so the parser.next below moves past the question element.
        		        	question = parser.nextText();
        					quiz.setText(question);
        		        }
        				break;
        			}
        			case XmlPullParser.END_TAG: {
        				name = parser.getName();
        				if (name.equalsIgnoreCase(XML_TAG_QUIZ)) {
        					// Each 【tag…《text》】 token is replaced by its text; for example "【b
        					// x《酸素》】を" becomes "酸素を". Then a case-sensitive substring test is made
        					// against the query, which is read from this worker thread. An empty
        					// query never matches.
        					if (quiz != null && quiz.getText().replaceAll("【(b|u|i|sup|sub|br|font|img|a)(.*?)《(.*?)》】","$3").indexOf(searchtext.getText().toString()) != -1 && searchtext.getText().length() != 0) {
        						item = new HashMap<String,String>();
		            			// The question is shown with the markup already removed, the same
		            			// text that was searched.
		            			item.put("QUESTION", quiz.getText().replaceAll("【(b|u|i|sup|sub|br|font|img|a)(.*?)《(.*?)》】","$3"));
		            			item.put("TITLE", categoryTitle(quiz.getClassification(),quiz.getCategory()));
		            			item.put("SEQ", quiz.getSequence());
		            			itemList.add(item);
        				    }
        				}
        				break;
        			}
        		}
            	//取得したタグの要素を次に進めます
        		eventType = parser.next();
            }
        }catch (Exception e) {
        	// An exception inside the loop is printed, and parse returns normally with the matches
        	// found so far. The handler then lists that partial result.
        	e.printStackTrace();
		}
        isr.close();
        return 0;
	}
	
	@Override
	public void onPause(){
		super.onPause();
		//キャッシュを破棄
	    System.gc();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// progressDialog is null until the first search, so there is nothing to close before then.
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		quiz  = null;
		name  = null;
		question  = null;
		item = null;
		itemList = null;
		inflater = null;
		layout = null;
		image = null;
		text = null;
		bdrawable = null;
		drawable = null;
		//キャッシュを破棄
	    System.gc();
	}
	
}
