/*
 * Runs a timed multiple-choice test built from the quiz.xml asset. After the intro dialog,
 * proDialog starts a background thread that parses every question into mQuizList and shuffles it,
 * and the handler then calls showQuiz on the UI thread. showQuiz draws the current question and
 * starts a countdown. An answer or a timeout goes to ans_show, which stops the timer, updates the
 * per-question counts and opens a dialog leading to ansQuiz, the review screen whose button calls
 * onClickNextButton. After the last of testKey questions, ans_end shows the score and saves it
 * with ngText, while mQuizNo, quiz, timer, tickcount, ansOk, radio and ngText carry state between
 * these steps.
 */
package jp.co.belmevio.core3p_2014;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QuizTestActivity extends Activity implements Runnable {

	public static final String KEY_DIFFICULTY = "difficulty";
	public static final String KEY_ANSWER = "answer";
	public static final String TYPE_RADIO = "radio";
	public static final String TAG = "QuizTestActivity";
	/**
	 * Item id of the single options-menu entry, added in onCreateOptionsMenu and matched in
	 * onMenuItemSelected.
	 */
	public static final int CLOSE = Menu.FIRST;
	
	/**
	 * mQuizNo is the zero-based index into mQuizList used by getQuiz, and mQuizNoView is the
	 * one-based number shown in the title. onClickNextButton advances both together, so they
	 * always differ by one.
	 */
	public  int mQuizNo = 0;
	public  int mQuizNoView = 1;
	private Quiz quiz;
	public List<Quiz> mQuizList;
	public TextView mTextTitle,mTextQuestion;
	public String ansText,ansNo;
	public ImageAdapter mAdapter;
	public List<Drawable> mImageList;
	public Button mAnswer;
	private Gallery gallery;
	public AlertDialog imageDialog;
	/**
	 * ngText grows by one "seq;●category;mark text:" record for each question answered or timed
	 * out, and ans_end stores it in the database.
	 */
	public String QuestionNo,QuestionNo_text,ngText="";
	public BitmapDrawable bdrawable;
	public Drawable drawable;
	public String  id,choice;
	public RadioGroup mRadioGroup;
	public RadioButton[] mRadio;
	public EditableText[] mEditableText;
	/**
	 * Count of correct answers. Only the correct branch of the answer button raises it, and
	 * ans_end turns it into the score.
	 */
	public int ansOk=0;
	/**
	 * ramdomKey is true at its declaration and nothing here sets it false, so the list is always
	 * shuffled. ansDialog is true while the review screen from ansQuiz is showing, which stops the
	 * back-key dialog from restarting the timer.
	 */
	public boolean ramdomKey=true,ansDialog=false;
	public ImageView image;
	public TextView text;
	public Timer timer = null;
	public LayoutInflater inflater;
	public  ProgressBar progressBar;
	public Intent intent;
	public String radio,categoryTitle,testKey,testTimeKey,fontKey,spaceKey;
	public ScrollView mScrollView;
	/**
	 * tickcount counts 100 ms timer ticks for the current question. It is reset only when
	 * timerStart has to create a new Timer.
	 */
	public int tickcount,testPer;
	public AlertDialog anDialog;
	public View layout;
	public Thread thread;
	public ProgressDialog progressDialog;
	public static final String XML_TAG_QUIZSET = "quizset";
	public static final String XML_TAG_QUIZ = "quiz";
	public static final String XML_TAG_CLASSIFICATION = "classification";
	public static final String XML_TAG_CATEGORY = "category";	
	public static final String XML_TAG_TITLE = "title";
	public static final String XML_TAG_ID = "id";
	public static final String XML_TAG_TYPE = "type";
	public static final String XML_TAG_SRC = "src";
	public static final String XML_TAG_ANSWER = "answer";
	public static final String XML_TAG_QUESTION = "question";
	public static final String XML_TAG_IMAGE = "image";
	public static final String XML_TAG_CHOICE = "choice";
	public static final String XML_TAG_DETAILENO = "detailno";
	public static final String XML_TAG_SEQ = "seq";
	public static final Boolean RANDOM_FRAG = false;
	public boolean ramdomKey2;
	public SharedPreferences prefereces;
	public SharedPreferences.Editor editor;
	public String name,question;
	public String bookmarkSeq,bookmarkQuestion;
	private QuizDbTest dbhelper;
	public String ansTextView;
	/**
	 * Created while the activity is being built on the main thread, so messages sent from the
	 * parsing thread in run are handled on the UI thread, where views and dialogs may be touched.
	 */
	private Handler handler=new Handler(){

		@Override	
		public void handleMessage(Message msg) {
			

			// The test needs at least testKey questions, because getQuiz indexes up to testKey -
			// 1. With the default of "60", a file holding 59 questions takes the error branch.
			if(mQuizList.size() >= Integer.parseInt(testKey)){
			
				showQuiz();progressDialog.dismiss();
			}else{
				progressDialog.dismiss();
				inflater = LayoutInflater.from(QuizTestActivity.this);
				layout = inflater.inflate(R.layout.custom_dialog, (ViewGroup) findViewById(R.id.layout_root));
				text = (TextView) layout.findViewById(R.id.text);
				text.setText("現在の出題範囲設定で問題を作成することができませんでした。環境設定で問題数および正解率を変更して下さい。");
				image = (ImageView) layout.findViewById(R.id.image);
				image.setImageResource(R.drawable.search);

				// Reports that too few questions were loaded. Its only button restarts this
				// activity instead of closing the dialog.
				new AlertDialog.Builder(QuizTestActivity.this)
				.setView(layout)
				.setCancelable(false)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					return (keyCode == KeyEvent.KEYCODE_SEARCH);
						}
					})
					.setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {
						// Restarting a fresh instance and finishing this one returns to the intro
						// dialog with all fields reset.
						intent = new Intent(QuizTestActivity.this,QuizTestActivity.class);
						startActivity(intent);
						finish();
						}
					})
					.show();			

			}
		}
	};

	/**
	 * Picks the default style attribute from the flag: the edit-text style when editable, the
	 * plain text-view style otherwise.
	 */
	public  class EditableText extends EditText {
	    public EditableText(Context context, boolean editable) {
	        super(context, null, editable ? android.R.attr.editTextStyle : android.R.attr.textViewStyle);
	    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		dbhelper = new QuizDbTest(this);
		
		setContentView(R.layout.test);
		
		// Number of questions per test, kept as a string and parsed on each use. All per-test
		// bounds (the title, onClickNextButton, ans_show, ans_end) read it.
		testKey = getSharedPreferences("jp.co.belmevio.core3p_2014_preferences", MODE_PRIVATE).getString("test_key", "60");	
		// Time limit in 100 ms ticks. It is also the progress bar maximum, so the bar fills
		// exactly when the timeout fires.
		testTimeKey = getSharedPreferences("jp.co.belmevio.core3p_2014_preferences", MODE_PRIVATE).getString("test_time", "600");
		SharedPreferences prefs = getSharedPreferences("jp.co.belmevio.core3p_2014_preferences", MODE_PRIVATE);
		// Chooses between addChoice_ramdom and addChoice when parse stores each choice.
		ramdomKey2 = prefs.getBoolean("checkbox_key2", RANDOM_FRAG);	
		// Font size and line-spacing multiplier, kept as strings and parsed each time a question
		// or review screen is drawn.
		fontKey = getSharedPreferences("jp.co.belmevio.core3p_2014_preferences", MODE_PRIVATE).getString("list_key", "14");	
		spaceKey = getSharedPreferences("jp.co.belmevio.core3p_2014_preferences", MODE_PRIVATE).getString("list_key_space", "1.1");
		progressBar = (ProgressBar) this.findViewById(R.id.progressbar_horizontal);
		progressBar.setMax(Integer.parseInt(testTimeKey));

		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		mTextTitle = (TextView) findViewById(R.id.textTitle);
		mTextTitle.setText("");
		mTextQuestion= (TextView) findViewById(R.id.textView01);
		mTextQuestion.setText("");
		mAnswer = (Button) findViewById(R.id.Button06);		
		mAdapter = new ImageAdapter();
		// This dialog is only ever created empty here. The timeout in timerStart dismisses it if
		// it happens to be showing.
		imageDialog = new AlertDialog.Builder(this).create();

		// Scratch list refilled by showQuiz and ansQuiz before it is copied into mAdapter.
		mImageList = Collections.synchronizedList(new ArrayList<Drawable>());

		gallery = (Gallery) findViewById(R.id.examplegallery);
		gallery.setAdapter(mAdapter); 
		gallery.onFling(null, null, 1200, 0);
		gallery.setAnimationDuration(1000);
		gallery.setFadingEdgeLength(100);
		gallery.setCallbackDuringFling(false);
		// Tapping a gallery thumbnail opens its bitmap in a zoomable view inside a dialog,
		// allowing up to 4x zoom.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				QuizTouchImageView img = new QuizTouchImageView(QuizTestActivity.this);
				// The cast requires every drawable named by a quiz image to be a BitmapDrawable.
				bdrawable = (BitmapDrawable) mAdapter.getItem(position);      

				img.setImageBitmap(bdrawable.getBitmap());		

				img.setMaxZoom(4f);

				new AlertDialog.Builder(QuizTestActivity.this)
				.setView(img)
				.setCancelable(false)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
						return (keyCode == KeyEvent.KEYCODE_SEARCH);
					}
				})
				.setPositiveButton("閉じる", null)
				.show()
				;				
			}
		});

		mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
		
		inflater = LayoutInflater.from(this);
		layout = inflater.inflate(R.layout.custom_dialog, (ViewGroup) findViewById(R.id.layout_root));
		text = (TextView) layout.findViewById(R.id.text);
		String rdmMsg;
		String timeText;
		if(ramdomKey){
			rdmMsg = "ランダム順";
		}else{
			rdmMsg = "問題番号順";
		}
		
		// "0" is shown as unlimited, and timerStart's timeout never fires for it because tickcount
		// is already 1 at the first comparison. Otherwise ticks divide by ten into seconds, so
		// "600" gives "60秒".
		if(testTimeKey.equals("0")){
			timeText = "無制限";
		}else{
			timeText = String.valueOf(Integer.parseInt(testTimeKey)/10) + "秒";
		}
		
		// Shows the order wording, the question count and the per-question limit, for example 60
		// questions at 60 seconds each.
		text.setText("練習問題から" + rdmMsg + "に" + Integer.parseInt(testKey) + "問出題されます。\n" +
				"また、各問題の解答時間は" + timeText + "です。");
		image = (ImageView) layout.findViewById(R.id.image);
		image.setImageResource(R.drawable.test);

		// Intro dialog. Start calls proDialog, which loads the questions, and the other button
		// finishes the activity.
		new AlertDialog.Builder(QuizTestActivity.this)
		.setView(layout)
		.setCancelable(false)
		.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
			return (keyCode == KeyEvent.KEYCODE_SEARCH);
				}
			})
			.setPositiveButton("開始する", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialoginterface, int i) {
				proDialog();
				}
			})
			.setNegativeButton("終了する", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialoginterface, int i) {
					finish();
				}
			})
			.show();

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onPause() {
		super.onPause();
		System.gc();

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancels a running countdown so its task stops posting ticks to a destroyed screen.
		if (timer != null){
	        timer.cancel();
	        timer = null;
		}
        dbhelper.close();
        quiz=null;
		mQuizList = null;
		mTextTitle = null;
		mTextQuestion = null;
		mAdapter = null;
		mImageList = null;
		ansText = null;
		ansNo = null;
		imageDialog = null;
		QuestionNo = null;
		QuestionNo_text = null;
		inflater = null;
		layout = null;
		image = null;
		text = null;
		bdrawable = null;
		drawable = null;
		name = null;
		question = null;
		id = null;
		choice = null;
		System.gc();
	}

	/**
	 * Takes over the back key to pause the test and ask whether to abort; every other key gets the
	 * default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		boolean ret = true;  

		int action = e.getAction();  
		int keyCode = e.getKeyCode();  

		switch (keyCode) {  
		case KeyEvent.KEYCODE_BACK: 
			// Only the key-down event acts. The key-up event is still consumed because ret stays
			// true.
			if (action == KeyEvent.ACTION_DOWN) {  
		        // Stopping the timer freezes the countdown while the dialog is open, and tickcount
		        // keeps its value.
		        if (timer != null){
			        timer.cancel();
			        timer = null;
				}

			    inflater = LayoutInflater.from(this);
				layout = inflater.inflate(R.layout.custom_dialog, (ViewGroup) findViewById(R.id.layout_root));
				text = (TextView) layout.findViewById(R.id.text);
				text.setText("中止しますか。");
				image = (ImageView) layout.findViewById(R.id.image);
				image.setImageResource(R.drawable.test);

				new AlertDialog.Builder(QuizTestActivity.this)
				.setView(layout)
				.setCancelable(false)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					return (keyCode == KeyEvent.KEYCODE_SEARCH);
						}
					})
					.setPositiveButton("再開する", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {
							if(!ansDialog){
						        // Because timer is non-null when timerStart runs, tickcount is not
						        // reset. The countdown resumes from where it was paused, for
						        // example at tick 250 of 600.
						        timer = new Timer(true);
						
						        timerStart();
							}
						}
					})
					.setNegativeButton("中止する", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {
							// Aborting restarts a fresh instance, so nothing from this run is
							// saved to the database.
							intent = new Intent(QuizTestActivity.this,QuizTestActivity.class);
							startActivity(intent);
							finish();
						}
					})
					.show();
			}   
			break;  
		default:  
		    ret = super.dispatchKeyEvent(e);  
		    break;  
		}  
		return ret;  
	}

	//オプションメニュー
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        // The options menu holds just this entry, whose selection is handled in
        // onMenuItemSelected.
        menu.add(0, CLOSE, Menu.NONE, R.string.exit_test_label);
		return true;
	}

	//オプションメニューの各項目が選択された時に、Intentを起動します。
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		 boolean ret = true;
		 
		switch(item.getItemId()) {
		case CLOSE:
			// Starts a fresh instance and finishes this one, which brings back the intro dialog
			// without saving anything.
			intent = new Intent(this,QuizTestActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			ret = super.onMenuItemSelected(featureId, item);
		}
    	
		return ret;
	}
	
	/**
	 * Shows a toast and opens the bookmark screen for the current question, passing the sequence,
	 * category and text joined by full-width "＃".
	 */
	public void onClickBookmarkButton(View v){
		Toast.makeText(this, "ブックマークに追加しました。",Toast.LENGTH_SHORT).show();
		intent = new Intent(this, QuizBookmarkActivity.class);
		// The category title and question text come from bookmarkQuestion, which showQuiz already
		// joined with "＃", giving "seq＃●category＃text".
		intent.putExtra("bookmark", bookmarkSeq + "＃" + bookmarkQuestion);
		startActivity(intent);
	}

	/**
	 * Precondition: mQuizNo must be below mQuizList.size(). handleMessage checks this before the
	 * first question is shown.
	 */
	public Quiz getQuiz(){
		return mQuizList.get(mQuizNo);
	}

	/**
	 * Leaving the review screen clears ansDialog so a later back-key resume may restart the timer
	 * again.
	 */
	public void onClickNextButton(){

		ansDialog = false;

		// With testKey "60", indexes 0 through 58 advance to the next question; after index 59
		// (question 60) the test ends.
		if(mQuizNo < Integer.parseInt(testKey) - 1){
			mQuizNo++;
			mQuizNoView++;
			showQuiz();
		}else{
			ans_end();
		}		
	}

	/**
	 * Reads the quiz.xml asset with a pull parser into a new mQuizList. A Quiz is built per quiz
	 * element and added at its end tag. It returns 0, which run sends as the handler message.
	 */
	private int parse()throws IOException, XmlPullParserException{

		XmlPullParser parser = Xml.newPullParser();
		InputStream inputStream = getResources().getAssets().open("quiz.xml");
		InputStreamReader reader = new InputStreamReader(inputStream);
		parser.setInput(reader);
		// A new list is made on each call. quiz is reset so that an end tag seen before any quiz
		// element adds nothing.
		mQuizList = Collections.synchronizedList(new ArrayList<Quiz>());
		quiz = null;

		try {
			boolean done = false;

			int eventType = parser.getEventType();

			// Stops at the end of the document or at the closing quizset tag, whichever comes
			// first.
			while(eventType != XmlPullParser.END_DOCUMENT && !done){
				switch(eventType){
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();

					// The quiz element's attributes carry the sequence, title, detail number,
					// type, category, classification and answer text. A missing attribute gives
					// null.
					if(name.equalsIgnoreCase(XML_TAG_QUIZ)){
						quiz = new Quiz();
						quiz.setSequence(parser.getAttributeValue(null,XML_TAG_SEQ));	
						quiz.setTitle(parser.getAttributeValue(null,XML_TAG_TITLE));
						quiz.setDetailno(parser.getAttributeValue(null,XML_TAG_DETAILENO));
						quiz.setType(parser.getAttributeValue(null,XML_TAG_TYPE));
						quiz.setCategory(parser.getAttributeValue(null,XML_TAG_CATEGORY));
						quiz.setClassification(parser.getAttributeValue(null,XML_TAG_CLASSIFICATION));
						quiz.setAnswer(parser.getAttributeValue(null,XML_TAG_ANSWER));
					}else if(name.equalsIgnoreCase(XML_TAG_QUESTION)){
						question = parser.nextText();
						quiz.setText(question);
					}else if(name.equalsIgnoreCase(XML_TAG_IMAGE)){
						// The image's src attribute is a drawable resource name resolved to its
						// id. getIdentifier returns 0 when no drawable has that name.
						quiz.addDrawable(getResources().getIdentifier(parser.getAttributeValue(null,XML_TAG_SRC), "drawable",getPackageName()));
					}else if(name.equalsIgnoreCase(XML_TAG_CHOICE)){

						id = parser.getAttributeValue(null,XML_TAG_ID);
						choice = parser.nextText();

						// Choice ids in the file start at 1 and are stored from 0, so id "1"
						// becomes index 0. A non-numeric id throws, and the parse ends in the
						// catch below.
						int idx = Integer.parseInt(id);
						idx--;
						if(ramdomKey2){
							quiz.addChoice_ramdom(idx,choice);
						}else {
							quiz.addChoice(idx,choice);
						}

					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					// A question joins the list only when its closing tag is reached.
					if(name.equalsIgnoreCase(XML_TAG_QUIZ) && quiz != null){
						mQuizList.add(quiz);
					}else if(name.equalsIgnoreCase(XML_TAG_QUIZSET)){
						done = true;
					}
					break;
				}	
				eventType = parser.next();
			}	
		}catch (Exception e){
			e.printStackTrace();
		}
		reader.close();

		// Shuffling the whole list makes the first testKey entries a random selection as well as a
		// random order.
		if(ramdomKey){
			shaffleArray(mQuizList);
		}
		
		// The value becomes the message's what field, which handleMessage does not read.
		return 0;
	}

	 /**
	  * Draws each element from a random position of the shrinking list into a new list, then
	  * appends them all back. The list is empty in between. For example, [A,B,C] with draws 1, 0,
	  * 0 becomes [B,A,C].
	  */
	 public static <E> void shaffleArray(List<E> list){

	    //入れ替え用
	    List<E> swapList = new ArrayList<E>();

	    Random rdm = new Random();
	    //まず、listを入れ替え用のリストにランダムに格納する
	    while(list.size() > 0){
	      int val = rdm.nextInt(list.size());
	      swapList.add(list.remove(val));
	    }

	    //最後に入れ替え用のリストを戻す
	    for(E val : swapList){
	      list.add(val);
	    }
	}

	//プログレスダイアログ表示
	public void proDialog(){
		// A non-cancelable spinner that handleMessage dismisses once parsing is over.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("問題を読み込み中");
        progressDialog.setMessage("しばらくお待ちください");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
			return (keyCode == KeyEvent.KEYCODE_SEARCH);
				}
			});

        progressDialog.show();

		// Parsing runs on its own thread so the UI thread can keep drawing the spinner. run()
		// below is its body.
		thread = new Thread(this);
		thread.start();

	}

	public void run() {
		try {
			// If parse throws, the exception is only logged and no message is sent.
			handler.sendEmptyMessage(parse());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

	}	



	// 【タグ《本文》】形式の記法をHTMLタグに変換して表示用テキストを作る
	private CharSequence sHtml(String text){
		CharSequence cHtml;
		// Rewrites the 【tag attrs《body》】 notation into HTML tags. For example, 【font
		// color="Silver"《●X》】 becomes <font color="Silver">●X</font>, and sup/sub bodies are also
		// wrapped in two <small> tags.
		text = text.replaceAll("【(b|u|i|br|font|img|a)(.*?)《(.*?)》】", "<$1$2>$3</$1>").replaceAll("【(sup|sub)(.*?)《(.*?)》】", "<$1$2><small><small>$3</small></small></$1>");
		// Each <img src> is resolved by drawable name and sized to its intrinsic width and height;
		// setBounds is needed for the image to take up space in the text.
		cHtml = Html.fromHtml(text, new Html.ImageGetter(){
			public Drawable getDrawable(String source) {			
				int id = getResources().getIdentifier(source, "drawable", getPackageName());
				drawable = getResources().getDrawable(id);
				int w     = drawable.getIntrinsicWidth();
				int h     = drawable.getIntrinsicHeight();
				drawable.setBounds(0, 0, w, h);

				return drawable;
			}

		},null);

		return cHtml;
	}

	
	public String categoryTitle(String text1,String text2){

		// Maps a classification/category pair of numeric strings to a chapter title resource. The
		// result is also kept in the categoryTitle field.
		if(text1.equals("0") && text2.equals("0")){
			categoryTitle = getText(R.string.CHAPTER01_1).toString();
		}else if(text1.equals("0") && text2.equals("1")){
			categoryTitle = getText(R.string.CHAPTER02_1).toString();
		}else if(text1.equals("0") && text2.equals("2")){
			categoryTitle = getText(R.string.CHAPTER03_1).toString();
		}else if(text1.equals("0") && text2.equals("3")){
			categoryTitle = getText(R.string.CHAPTER04_1).toString();
		}else if(text1.equals("1") && text2.equals("0")){
			categoryTitle = getText(R.string.CHAPTER01_2).toString();
		}else if(text1.equals("2") && text2.equals("0")){
			categoryTitle = getText(R.string.CHAPTER01_3).toString();	
		}else if(text1.equals("2") && text2.equals("1")){
			categoryTitle = getText(R.string.CHAPTER02_3).toString();	
		}else if(text1.equals("2") && text2.equals("2")){
			categoryTitle = getText(R.string.CHAPTER03_3).toString();	
		}else if(text1.equals("2") && text2.equals("3")){
			categoryTitle = getText(R.string.CHAPTER04_3).toString();
		}else if(text1.equals("3") && text2.equals("0")){
			categoryTitle = getText(R.string.CHAPTER01_4).toString();	
		}else if(text1.equals("3") && text2.equals("1")){
			categoryTitle = getText(R.string.CHAPTER02_4).toString();	
		}else if(text1.equals("3") && text2.equals("2")){
			categoryTitle = getText(R.string.CHAPTER03_4).toString();	
		}else if(text1.equals("3") && text2.equals("3")){
			categoryTitle = getText(R.string.CHAPTER04_4).toString();	
		}else if(text1.equals("3") && text2.equals("4")){
			categoryTitle = getText(R.string.CHAPTER05_4).toString();	
		}else if(text1.equals("3") && text2.equals("5")){
			categoryTitle = getText(R.string.CHAPTER06_4).toString();	
		}else if(text1.equals("3") && text2.equals("6")){
			categoryTitle = getText(R.string.CHAPTER07_4).toString();
		}else if(text1.equals("3") && text2.equals("7")){
			categoryTitle = getText(R.string.CHAPTER08_4).toString();	
		}else if(text1.equals("3") && text2.equals("8")){
			categoryTitle = getText(R.string.CHAPTER09_4).toString();	
		}else if(text1.equals("3") && text2.equals("9")){
			categoryTitle = getText(R.string.CHAPTER10_4).toString();	
		}else if(text1.equals("3") && text2.equals("10")){
			categoryTitle = getText(R.string.CHAPTER11_4).toString();
		}else if(text1.equals("3") && text2.equals("11")){
			categoryTitle = getText(R.string.CHAPTER12_4).toString();	
		}else if(text1.equals("3") && text2.equals("12")){
			categoryTitle = getText(R.string.CHAPTER13_4).toString();	
		}else if(text1.equals("3") && text2.equals("13")){
			categoryTitle = getText(R.string.CHAPTER14_4).toString();
		}else if(text1.equals("3") && text2.equals("14")){
			categoryTitle = getText(R.string.CHAPTER15_4).toString();

		}else if(text1.equals("4") && text2.equals("0")){
			categoryTitle = getText(R.string.CHAPTER01_5).toString();	
		}else if(text1.equals("4") && text2.equals("1")){
			categoryTitle = getText(R.string.CHAPTER02_5).toString();	
		}else if(text1.equals("4") && text2.equals("2")){
			categoryTitle = getText(R.string.CHAPTER03_5).toString();	
		}else if(text1.equals("4") && text2.equals("3")){
			categoryTitle = getText(R.string.CHAPTER04_5).toString();
		}else if(text1.equals("4") && text2.equals("4")){
			categoryTitle = getText(R.string.CHAPTER05_5).toString();	
		}else if(text1.equals("4") && text2.equals("5")){
			categoryTitle = getText(R.string.CHAPTER06_5).toString();	
		}else if(text1.equals("4") && text2.equals("6")){
			categoryTitle = getText(R.string.CHAPTER07_5).toString();	
		}else if(text1.equals("5") && text2.equals("0")){
			categoryTitle = getText(R.string.CHAPTER01_6).toString();
		}else if(text1.equals("5") && text2.equals("1")){
			categoryTitle = getText(R.string.CHAPTER02_6).toString();	
		}else if(text1.equals("6") && text2.equals("0")){
			categoryTitle = getText(R.string.CHAPTER01_7).toString();	
		}else if(text1.equals("6") && text2.equals("1")){
			categoryTitle = getText(R.string.CHAPTER02_7).toString();	
		}else if(text1.equals("6") && text2.equals("2")){
			categoryTitle = getText(R.string.CHAPTER03_7).toString();
		}else if(text1.equals("6") && text2.equals("3")){
			categoryTitle = getText(R.string.CHAPTER04_7).toString();	
		}else{
			// Any pair not listed, such as "1" with "1", falls back to "？？？".
			categoryTitle = "？？？";
		}

		// Adds the bullet, so "0","0" returns "●" followed by the CHAPTER01_1 text.
		return "●" + categoryTitle;
	}

	/**
	 * Backs the gallery with its own list of drawables. Callers must call clear and add, then
	 * notifyDataSetChanged, when the question changes.
	 */
	public class  ImageAdapter extends BaseAdapter { 

		private final List<Drawable> mList = Collections.synchronizedList(new ArrayList<Drawable>());

		/**
		 * Copies the given elements in, so clearing mImageList afterwards does not empty the
		 * adapter.
		 */
		public void add(List<Drawable> drawable) { 

			mList.addAll(drawable); 
		} 

		public void clear(){ 
			mList.clear(); 
		} 

		public int getCount() { 
			return mList.size(); 
		} 

		public Object getItem(int position) { 
			return mList.get(position); 
		} 

		public long getItemId(int position) { 
			return position; 
		} 

		/**
		 * Reuses convertView when the gallery offers one, and otherwise creates a new ImageView.
		 */
		public View getView(int position, View convertView, ViewGroup parent) { 
			if (convertView == null) { 
				// Writes the activity's shared image and bdrawable fields, the same fields the
				// dialog builders assign.
				image = new ImageView(QuizTestActivity.this); 
			} else { 
				image = (ImageView) convertView; 
			} 

			bdrawable = (BitmapDrawable) mList.get(position);

			if(bdrawable != null){	
				// Caps each thumbnail at 75 pixels high. setAdjustViewBounds keeps the aspect
				// ratio within that cap.
				image.setMaxHeight(75);
				image.setImageBitmap(bdrawable.getBitmap());
				image.setAdjustViewBounds(true);
			}

			return image; 
		} 
	}	

	public void timerStart(){
		quiz = getQuiz();
		
		// Timer タイマーがなければタイマーに設定する
		if (timer == null){
	        // A new Timer means a new question (or a resume after the back key), so the tick count
	        // starts from zero only in this case.
	        timer = new Timer(true);
	        tickcount = 0;
		}
	    // The Timer task runs on the timer's own thread. Posting through this handler, made on the
	    // calling UI thread, moves each tick back to where the progress bar may be updated.
	    Handler handler = new Handler();
		 
	    // タイマーの設定時間（ミリ秒単位、１秒後に開始、100ミリ秒ごとにイベントを発生させる）
	    timer.schedule(new TimerTask() {

	      @Override
	      public void run() {
	         handler.post(new Runnable() {

	           public void run() {

       	        // Each tick is 100 ms, so the bar advances by one step per tick toward the maximum
       	        // set in onCreate.
       	        tickcount++;
	        	progressBar.setProgress(tickcount);
	           // With the default "600", the timeout fires 1 s after the start plus 600 ticks,
	           // that is about 61 seconds later.
	           if (tickcount == Integer.parseInt(testTimeKey)) {

	        	   // The image dialog is closed before the result dialog opens.
	        	   if(imageDialog.isShowing()){
						imageDialog.dismiss();
	        	   }
	        	   ansText = getText(R.string.ans_timeout).toString();
	        	   ansTextView = getText(R.string.ans_text_top).toString() + ansNo + getText(R.string.ans_text_bottom).toString();
	        	   // Records the timeout as a wrong answer, in the same format the answer button
	        	   // uses.
	        	   ngText = ngText + quiz.getSequence() + ";" + categoryTitle(quiz.getClassification(),quiz.getCategory()) + ";" + "× " + quiz.getText() + ":";
	        	   // ans_show cancels the timer, so no further ticks arrive after the timeout.
	        	   ans_show();
	             }
	           
	          }
	         });
	        }
	     }, 1000, 100);
		

	}

	/**
	 * Draws the current question for answering: it starts its timer, resets scroll, images and
	 * choices, and wires the answer button. radio is cleared so the review screen marks nothing
	 * unless a choice is made.
	 */
	private void showQuiz(){

		quiz = getQuiz();
		String type = quiz.getType();
		int count = quiz.getChoice().size();
		radio="";

		// The countdown begins before the views are filled in.
		timerStart();

		mScrollView.scrollTo(0, 0);
		// Title example: "60問中1問目" followed by a newline and the detail number.
		mTextTitle.setText(Integer.parseInt(testKey) + "問中" + mQuizNoView + "問目" + "\n" + quiz.getDetailno());
		mRadioGroup.removeAllViews();
		mRadioGroup.clearCheck();
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		// The answer button stays disabled until a radio choice is checked; the listener below
		// enables it.
		mAnswer.setEnabled(false);

		// Images are reloaded only when the question has some. The adapter was already cleared
		// above, so an image-less question shows an empty gallery.
		if(quiz.getDrawable().size() > 0){
			mImageList.clear();
			int[] ints = new int[quiz.getDrawable().size()];	

			for(int i = 0; i< ints.length;i++){
				ints[i]= quiz.getDrawable().get(i);
				mImageList.add(getResources().getDrawable(ints[i]));
			}
			mAdapter.add(mImageList);
			mAdapter.notifyDataSetChanged();
		}
		
		bookmarkSeq = quiz.getSequence().toString();
		// Stored for onClickBookmarkButton as "●category＃question text".
		bookmarkQuestion = categoryTitle(quiz.getClassification(),quiz.getCategory()) + "＃" + quiz.getText();

		MovementMethod movement = LinkMovementMethod.getInstance();
		mTextQuestion.setMovementMethod(movement);
		// The question is shown with a silver category line, then a line break, then the question
		// text.
		mTextQuestion.setText(sHtml("【font color=\"Silver\"《" + categoryTitle(quiz.getClassification(),quiz.getCategory()) + "》】【br《》】" + quiz.getText()));	
		// Text size in scaled pixels from the font preference, for example "14".
		mTextQuestion.setTextSize(Integer.parseInt(fontKey));
		mTextQuestion.setLineSpacing(1.0f, Float.valueOf(spaceKey));

		// Choice buttons, the check listener and the answer-button handler are all set up only for
		// radio-type questions.
		if(type.equals(TYPE_RADIO)){
			mRadio = new RadioButton[count];

			for(int i =0; i<count;i++){
				mRadio[i] = new RadioButton(this);
				MovementMethod radioMovement = LinkMovementMethod.getInstance();
				mRadio[i].setMovementMethod(radioMovement);
				mRadio[i].setText(sHtml(quiz.getChoice().get(i)));
				mRadio[i].setTextSize(Integer.parseInt(fontKey));
				mRadio[i].setLineSpacing(1.0f, Float.valueOf(spaceKey));

				mRadio[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , //幅指定
					ViewGroup.LayoutParams.WRAP_CONTENT )//高さ指定
			);
				mRadioGroup.addView(mRadio[i],i);

		 }

		// Checking any choice enables the answer button.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mAnswer.setEnabled(true);
			}
		});

		mAnswer.setText(R.string.button05);
		mAnswer.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				boolean result;
				String collect;
				quiz = getQuiz();
				// Strips the markup from the stored answer so it matches the rendered button text.
				// For example, 【b《X》】 becomes "X".
				collect = quiz.getAnswer().replaceAll("【(b|u|i|sup|sub|br|font|img|a)(.*?)《(.*?)》】", "$3");

				// The button is enabled only after a check, so this branch guards against a
				// cleared group.
				if(mRadioGroup.getCheckedRadioButtonId() == View.NO_ID){
					result = false;
				}else{
					RadioButton checkedRadio = (RadioButton)findViewById(mRadioGroup.getCheckedRadioButtonId());
					// The comparison is between the stripped answer and the button's rendered
					// text. radio keeps that text for ansQuiz to re-check the choice.
					result = (collect.equals(checkedRadio.getText().toString()));
					radio = checkedRadio.getText().toString();
				}
				// A correct answer raises ansOk and records "○". A wrong one records "×". Both
				// then go to ans_show through ansText.
				if(result){
					 ansText = getText(R.string.ans_ok).toString();
					 ansOk ++ ;
					 ans_show();
					 ngText = ngText + quiz.getSequence() + ";" + categoryTitle(quiz.getClassification(),quiz.getCategory()) + ";" + "○ " + quiz.getText() + ":";

				}else{
					ansText = getText(R.string.ans_ng).toString();
					ngText = ngText + quiz.getSequence() + ";" + categoryTitle(quiz.getClassification(),quiz.getCategory()) + ";" + "× " + quiz.getText() + ":";
					ans_show();
					
				}

			}
		});		
	}
	}
	
	/**
	 * Rebuilds the current question as a review screen. Each choice is prefixed with an ok_ans or
	 * ng_ans image, the wrong choices are disabled, and the player's choice is checked again. The
	 * button then leads to onClickNextButton.
	 */
	private void ansQuiz(){

		quiz = getQuiz();
		String type = quiz.getType();
		int count = quiz.getChoice().size();
		mRadioGroup.removeAllViews();
		mRadioGroup.clearCheck();
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		mRadioGroup.setEnabled(false);

			if(quiz.getDrawable().size() > 0){
			mImageList.clear();
			int[] ints = new int[quiz.getDrawable().size()];
		
			for(int i = 0; i< ints.length;i++){
				ints[i]= quiz.getDrawable().get(i);
				mImageList.add(getResources().getDrawable(ints[i]));
			}
			mAdapter.add(mImageList);
			mAdapter.notifyDataSetChanged();
		}
		mTextTitle.setText(Integer.parseInt(testKey) + "問中" + mQuizNoView + "問目"  + "\n" + quiz.getDetailno());

		MovementMethod movement = LinkMovementMethod.getInstance();
		mTextQuestion.setMovementMethod(movement);
		mTextQuestion.setText(sHtml("【font color=\"Silver\"《" + categoryTitle(quiz.getClassification(),quiz.getCategory()) + "》】【br《》】" + quiz.getText()));	
		mTextQuestion.setTextSize(Integer.parseInt(fontKey));
		mTextQuestion.setLineSpacing(1.0f, Float.valueOf(spaceKey));


		if(type.equals(TYPE_RADIO)){
			mRadio = new RadioButton[count];

			for(int i =0; i<count;i++){
				mRadio[i] = new RadioButton(this);
				
				// This compares the raw choice with the raw answer attribute, markup included,
				// unlike the answer button, which compares the stripped text.
				if(quiz.getChoice().get(i).equals(quiz.getAnswer())){
					// When the question text contains color="red", the marks are swapped: the
					// answer choice gets ng_ans and every other choice gets ok_ans.
					if(quiz.getText().indexOf("color=\"red\"") == -1){
						QuestionNo = "【img src=\"ok_ans\"《》】 ";
					}else{
						QuestionNo = "【img src=\"ng_ans\"《》】 ";
					}
				}else{
					if(quiz.getText().indexOf("color=\"red\"") == -1){
						QuestionNo = "【img src=\"ng_ans\"《》】 ";
					}else{
						QuestionNo = "【img src=\"ok_ans\"《》】 ";
					}
					mRadio[i].setEnabled(false);
				}

				MovementMethod radioMovement = LinkMovementMethod.getInstance();
				mRadio[i].setMovementMethod(radioMovement);
				mRadio[i].setText(sHtml(QuestionNo + quiz.getChoice().get(i)));
				mRadio[i].setTextSize(Integer.parseInt(fontKey));
				mRadio[i].setLineSpacing(1.0f, Float.valueOf(spaceKey));
				mRadio[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , //幅指定
						ViewGroup.LayoutParams.WRAP_CONTENT )//高さ指定
						);
				// radio holds the shown text of the button chosen on the answer screen, so each
				// choice is compared as shown. It is "" when nothing was chosen or the question
				// timed out, and then no choice is checked.
				if(radio.equals(sHtml(quiz.getChoice().get(i)).toString())){
					mRadio[i].setChecked(true);

				}

				mRadioGroup.addView(mRadio[i],i);

			}
			// The label reads "問題終了" on the last question and "次の問題へ" otherwise, matching the test
			// in onClickNextButton.
			if(mQuizNo < Integer.parseInt(testKey) - 1){

				mAnswer.setText("次の問題へ");
			}else{

				mAnswer.setText("問題終了");
			}
			mAnswer.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					onClickNextButton();
				}
			});

		}
	}

	/**
	 * Records the result for the current question, stops its timer and shows the correct or wrong
	 * dialog. Closing the dialog always sets ansDialog, resets the bar and opens ansQuiz.
	 */
	public void ans_show(){
		String answerKey;
		inflater = LayoutInflater.from(this);
		layout = inflater.inflate(R.layout.custom_test_dialog, (ViewGroup) findViewById(R.id.layout_root));
		if(ansText.equals(getText(R.string.ans_ok).toString())){
			image = (ImageView) layout.findViewById(R.id.image);
			text = (TextView) layout.findViewById(R.id.text);	
			text.setText(ansText);

			image.setImageResource(R.drawable.ok_new);
			
			// The ANSWER_RESULT preferences keep "attempts＃correct" per question sequence. A
			// correct answer raises both, so "3＃1" becomes "4＃2"; a first answer starts from
			// "0＃0".
			SharedPreferences prefs = getSharedPreferences("ANSWER_RESULT",MODE_PRIVATE);
			String[] counts = prefs.getString(quiz.getSequence(),"0＃0").split("＃");

			counts[0] = String.valueOf(Integer.parseInt(counts[0]) + 1);
			counts[1] = String.valueOf(Integer.parseInt(counts[1]) + 1);	
			answerKey = counts[0] + "＃" + counts[1];
			
			prefereces = getSharedPreferences("ANSWER_RESULT",MODE_PRIVATE);
			editor = prefereces.edit();
		    editor.putString(quiz.getSequence(),answerKey);
		    // commit writes synchronously before the dialog appears.
		    editor.commit();

		}else{

			image = (ImageView) layout.findViewById(R.id.image);
			text = (TextView) layout.findViewById(R.id.text);	
			text.setText(ansText);
			image.setImageResource(R.drawable.ng);

			SharedPreferences prefs = getSharedPreferences("ANSWER_RESULT",MODE_PRIVATE);
			// A wrong answer or timeout raises only the attempt count, so "3＃1" becomes "4＃1".
			String[] counts = prefs.getString(quiz.getSequence(),"0＃0").split("＃");
			counts[0] = String.valueOf(Integer.parseInt(counts[0]) + 1);
			answerKey = counts[0] + "＃" + counts[1];
			
			prefereces = getSharedPreferences("ANSWER_RESULT",MODE_PRIVATE);
			editor = prefereces.edit();
		    editor.putString(quiz.getSequence(),answerKey);
		    editor.commit();
			
		}
		// Cancelling and nulling the timer here makes the next timerStart create a new Timer and
		// reset tickcount.
		timer.cancel();
        timer = null;
		// All four branches build the same dialog with the same close action, whether or not this
		// is the last question or the answer was correct.
		if(mQuizNo < Integer.parseInt(testKey) - 1){
			if(!ansText.equals(getText(R.string.ans_ok).toString())){
				new AlertDialog.Builder(QuizTestActivity.this)
				.setView(layout)
				.setCancelable(false)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					return (keyCode == KeyEvent.KEYCODE_SEARCH);
						}
					})
					.setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {
							// Marks the review screen as showing, so the back key's resume does
							// not restart the timer.
							ansDialog = true;
							progressBar.setProgress(0);
							ansQuiz();
							
						}
					})
					.show();	
			}else{
				new AlertDialog.Builder(QuizTestActivity.this)
				.setView(layout)
				.setCancelable(false)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					return (keyCode == KeyEvent.KEYCODE_SEARCH);
						}
					})
					.setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {
							ansDialog = true;
							progressBar.setProgress(0);
							ansQuiz();
							
						}
					})
					.show();	
			}
			
		}else{
			if(!ansText.equals(getText(R.string.ans_ok).toString())){
				new AlertDialog.Builder(QuizTestActivity.this)
				.setView(layout)
				.setCancelable(false)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					return (keyCode == KeyEvent.KEYCODE_SEARCH);
						}
					})
					.setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {
							ansDialog = true;
							progressBar.setProgress(0);
							ansQuiz();
							
						}
					})
					.show();	
			}else{
			new AlertDialog.Builder(QuizTestActivity.this)
			.setView(layout)
			.setCancelable(false)
			.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				return (keyCode == KeyEvent.KEYCODE_SEARCH);
					}
				})
				.setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						ansDialog = true;
						progressBar.setProgress(0);
						ansQuiz();
						
					}
				})
				.show();			
			}
		}
	}

	public void ans_end(){
		// The percentage uses integer division. For example, 45 of 60 gives 4500/60 = 75, and 7 of
		// 60 gives 700/60 = 11.
		String par = Integer.parseInt(testKey) + "問中" + ansOk + "問正解しました\n（正解率：" + ansOk * 100 / Integer.parseInt(testKey) + "％）";
		inflater = LayoutInflater.from(this);
		layout = inflater.inflate(R.layout.custom_test_dialog, (ViewGroup) findViewById(R.id.layout_root));
	    text = (TextView) layout.findViewById(R.id.text);
	    text.setText(par);
	    image = (ImageView) layout.findViewById(R.id.image);
	    image.setImageResource(R.drawable.finished);
    
		new AlertDialog.Builder(QuizTestActivity.this)
		.setView(layout)
		.setCancelable(false)
		.setOnKeyListener(new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
		    return (keyCode == KeyEvent.KEYCODE_SEARCH);
			}
		})
		
		.setPositiveButton("終了する", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialoginterface, int i) {
			// Saves the summary, the category title of the last question and every ngText record,
			// then restarts the activity at the intro dialog.
			dbhelper.saveText(Integer.parseInt(testKey) + "問中" + ansOk + "問正解しました（正解率：" + ansOk * 100 / Integer.parseInt(testKey) + "％）",categoryTitle(quiz.getClassification(),quiz.getCategory()),ngText);	
			intent = new Intent(QuizTestActivity.this,QuizTestActivity.class);
			startActivity(intent);
			finish();
			}
		})
		.show(); 

	}
}
