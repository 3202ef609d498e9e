/*
 * Shows a quiz read from the assets file quiz.xml one question at a time, with images, styled
 * question text and radio-button choices, and keeps a per-question tally of answers in shared
 * preferences. onCreate reads the settings, picks a layout and binds the views, then proDialog
 * shows a spinner and starts a worker thread whose run calls parse to build mQuizList. When parse
 * returns, run sends a message to handler on the main thread, which sets the starting index (from
 * the bookmark key if one is stored), calls showQuiz and dismisses the spinner. showQuiz fills the
 * views from the current Quiz and installs the answer listener, which calls ans_show to update the
 * ANSWER_RESULT tally and show the result dialogs. The back and next buttons move mQuizNo and
 * mQuizNoView together and call showQuiz again.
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

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QuizActivity extends Activity implements Runnable {
	public static final String TAG = "QuizActivity";
	//SharedPreferences
	public SharedPreferences prefereces;
	/**
	 * prefereces and editor are reassigned on every answer in ans_show, each time pointing at the
	 * ANSWER_RESULT preferences file.
	 */
	public SharedPreferences.Editor editor;
	public static final String KEY_BOOKMARK = "bookmark";
	public static final String KEY_DIFFICULTY = "difficulty";
	public static final String BOOKMARK_DIFFICULTY = "bookmark_difficulty";
	/**
	 * bookmarkQuestion and bookmarkSeq are refreshed by every showQuiz call, so
	 * onClickBookmarkButton always sends the question currently on screen.
	 */
	public String bookmarkQuestion;
	public String bookmarkSeq;
	// ランダム出題 true:出題順ランダム false:出題順通常
	public static final Boolean RANDOM_FRAG = false;
	
	public ScrollView  mScrollView;
	public TextView mTextTitle;
	public TextView mTextQuestion;
	private TextView dtv;
	private Gallery gallery;
	
	public ImageAdapter mAdapter;
	public List<Drawable> mImageList;
	public Quiz quiz;
	public List<Quiz> mQuizList;
	public RadioButton[] mRadio;
	public RadioGroup mRadioGroup;
	public Button mAnswer;
	/**
	 * mQuizNo is the zero-based index into mQuizList; mQuizNoView is kept one greater by the
	 * handler, onClickBackButton and onClickNextButton.
	 */
	public int mQuizNo = 0;
	public int mQuizNoView = 1;
	
	public BitmapDrawable bdrawable;
	public Drawable drawable;
	
	public String name;
	public String question;
	public String id;
	public int QuestionNo;
	public String choice;
	
	/**
	 * ansText holds the ans_ok or ans_ng string and ans_show tells correct from wrong by comparing
	 * it with ans_ok; ansTextView holds the marked-up correct answer; fontKey and spaceKey are the
	 * raw preference strings parsed in showQuiz.
	 */
	public String ansText, ansNo, ansTextView,
				classificationTitle, bookmarkKey, categoryTitle, 
				fontKey, spaceKey;
	
	/**
	 * testKey picks the main_test layout; ramdomKey2 makes parse call addChoice_ramdom instead of
	 * addChoice.
	 */
	public boolean testKey, ramdomKey, ramdomKey2;
	
	public static final int CLOSE = Menu.FIRST;
	public static final int MEMO = Menu.FIRST + 1;
	
	/**
	 * inflater, layout, image and text are scratch fields shared by the ans_show dialogs; image is
	 * also overwritten by ImageAdapter.getView.
	 */
	public LayoutInflater inflater;
	public View layout;
	public ImageView image;
	public TextView text;
	
	public static final String TYPE_TEXT = "text";
	/**
	 * showQuiz builds choices and an answer listener only for the radio type; any other type shows
	 * the title and question with the answer button left disabled.
	 */
	public static final String TYPE_RADIO = "radio";
		
	public Thread thread;
	public ProgressDialog progressDialog;
	
	//パース要タグ
	public static final String XML_TAG_QUIZSET = "quizset";
	/**
	 * quiz carries the attributes seq, title, detailno, type, category, classification and answer;
	 * choice carries an id attribute and image carries src.
	 */
	public static final String XML_TAG_QUIZ = "quiz";
	public static final String XML_TAG_SEQ = "seq";
	public static final String XML_TAG_TITLE = "title";
	public static final String XML_TAG_ID = "id";
	public static final String XML_TAG_DETAILENO = "detailno";
	public static final String XML_TAG_TYPE = "type";
	public static final String XML_TAG_CATEGORY = "category";
	public static final String XML_TAG_CLASSIFICATION = "classification";
	public static final String XML_TAG_ANSWER = "answer";
	public static final String XML_TAG_QUESTION = "question";
	public static final String XML_TAG_CHOICE = "choice";
	public static final String XML_TAG_SRC = "src";
	public static final String XML_TAG_IMAGE = "image";
	
	
	/**
	 * Every preference is read before setContentView because testKey decides which layout is
	 * inflated, and proDialog runs last because the handler's showQuiz uses the views bound here.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// ブックマーク設定から問題IDを取得
		SharedPreferences prefereces_b = getSharedPreferences("BOOKMARK_RESULT", Activity.MODE_PRIVATE);
		// An empty bookmarkKey means no bookmarked question is pending, so the handler starts at
		// the first question.
		bookmarkKey = prefereces_b.getString("BOOKMARK_KEY", "");
		testKey = prefereces_b.getBoolean("TEST_KEY", QuizActivity.RANDOM_FRAG);
		//ランダム出題設定
		SharedPreferences prefereces_r = getSharedPreferences("jp.co.belmevio.core3p_2014_preferences", Activity.MODE_PRIVATE);
		ramdomKey = prefereces_r.getBoolean("checkbox_key", QuizActivity.RANDOM_FRAG);
		// 選択肢ランダム出題
		SharedPreferences prefereces_r2 = getSharedPreferences("jp.co.belmevio.core3p_2014_preferences", Activity.MODE_PRIVATE);
		ramdomKey2 = prefereces_r2.getBoolean("checkbox_key2", QuizActivity.RANDOM_FRAG);
		
		// フォントサイズの設定を取得
		fontKey = getSharedPreferences("jp.co.belmevio.core3p_2014_preferences", Activity.MODE_PRIVATE).getString("list_key", "14");
		// フォント行間の設定を取得
		spaceKey = getSharedPreferences("jp.co.belmevio.core3p_2014_preferences", Activity.MODE_PRIVATE).getString("list_key_space", "1.1");
		
		if (testKey) {
			setContentView(R.layout.main_test);
		} else {
			setContentView(R.layout.main);
		}
		
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		mTextTitle = (TextView)findViewById(R.id.textTitle);
		mTextTitle.setText("");
		mTextQuestion = (TextView)findViewById(R.id.textView01);
		mTextQuestion.setText("");
		mAnswer = (Button)findViewById(R.id.Button06);
		// These may be absent from a layout; showQuiz checks both for null before changing their
		// visibility.
		mLeftbutton = (ImageView) findViewById(R.id.Button01);
		mRightbutton = (ImageView) findViewById(R.id.Button03);
		
		mAdapter = new ImageAdapter();
		mImageList = Collections
				.synchronizedList(new ArrayList<Drawable>());
		gallery = (Gallery) findViewById(R.id.examplegallery);
		gallery.setAdapter(mAdapter);
		
		gallery.onFling(null, null, 1200, 0);
		gallery.setAnimationDuration(1000);
		
		gallery.setFadingEdgeLength(100);
		gallery.setCallbackDuringFling(false);
		// Tapping a gallery item opens the picture in a QuizTouchImageView inside a dialog,
		// zoomable up to 4x. The cast to BitmapDrawable requires every gallery item to be a bitmap
		// drawable.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				QuizTouchImageView img = new QuizTouchImageView(QuizActivity.this);
				bdrawable = (BitmapDrawable) mAdapter.getItem(position);
				img.setImageBitmap(bdrawable.getBitmap());
				img.setMaxZoom(4f);
				new AlertDialog.Builder(QuizActivity.this)
				.setView(img)
				.setCancelable(false)
				.setOnKeyListener(
		                new DialogInterface.OnKeyListener() {
		                    @Override
		                    public boolean onKey(DialogInterface dialog ,int keyCode, KeyEvent event) {
		                        // Returning true consumes the search key inside the dialog; every
		                        // other key returns false and gets the default handling, though
		                        // back cannot cancel because the dialog is not cancelable.
		                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
		                            /* 何もしない */
		                            return true;
		                        }
		                      return false;
		                    }
		                })
				.setPositiveButton("閉じる", null)
				.show();
			}

		});
		
		// proDialog starts the asynchronous load; the first question appears only when the worker
		// thread's message reaches handler.
		mRadioGroup = (RadioGroup)findViewById(R.id.radio_group);
		
		proDialog();
	}
	
	public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
	
	//一時停止時
	public void onPause() {
        super.onPause();
    	System.gc();
    }
    
    //アプリ破壊
    public void onDestroy() {
        super.onDestroy();
        // Drops the activity's references to the quiz data, adapter, views and drawables held in
        // fields before asking for a collection.
        quiz = null;
        mQuizList = null;
        mTextTitle = null;
        mTextQuestion = null;
        mAdapter = null;
        mImageList = null;
        ansText = null;
        ansNo = null;
        ansTextView = null;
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

	//オプションメニュー表示
	public boolean onCreateOptionsMenu(Menu menu){
	  	super.onCreateOptionsMenu(menu);
	  	// Only the CLOSE item is added, and onMenuItemSelected finishes the activity when it is
	  	// chosen.
	  	menu.add(Menu.NONE, CLOSE, Menu.NONE, R.string.button04);
	  	return true;
	}
	 
	// オプションメニュー選択時
	public boolean onMenuItemSelected(int featureId, MenuItem item){
	   	switch(item.getItemId()){
	   	case CLOSE:
	   		finish();
	   		return true;
	   	default:
	   		return super.onMenuItemSelected(featureId, item);
	    }
	}
	
	//ハードキー関連
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	      // The search key returns false without reaching super; every other key goes to the
	      // default Activity handling.
	      switch (keyCode) {
	        case  KeyEvent.KEYCODE_SEARCH:
	          return false; // 自分の動作を行う
	      }
	      return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * The Handler is created while the activity is being constructed on the main thread, so
	 * handleMessage runs there and may touch views that parse could not touch from the worker
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what carries parse's return value and is ignored; only bookmarkKey decides where
			// to start.
			if("".equals(bookmarkKey)){
				showQuiz();
			}else{
				//ブックマーク一覧から引っ張って来る ->int変換＞マイナス1
				mQuizNo = Integer.parseInt(bookmarkKey) - 1;
				mQuizNoView = Integer.parseInt(bookmarkKey);
				showQuiz();
			}
			// The spinner is dismissed only after showQuiz has filled the views.
			progressDialog.dismiss();        
		};
	};
	
	//現在の"クイズ"を返す
	public Quiz getQuiz() {
		// mQuizNo must lie in 0..size-1, because List.get throws IndexOutOfBoundsException outside
		// that range.
		return mQuizList.get(mQuizNo);
	}
	
	public void onClickBookmarkButton(View v){
		 //画面の下部にTOASTを表示
		 Toast.makeText(this, "ブックマークに追加しました。", Toast.LENGTH_SHORT).show();
		 //ブックマーク画面にインテント
		 Intent intent2 = new Intent(this, QuizBookmarkActivity.class);
		 // The extra joins the sequence, the category title and the question text with full-width
		 // ＃, for example "12＃●Title＃text", so the receiving activity sees three fields.
		 intent2.putExtra("bookmark", bookmarkSeq + "＃" + bookmarkQuestion);
		 startActivity(intent2);
	}
	

	public void onClickBackButton(View v) {
		// At the first question nothing happens; showQuiz also hides the left arrow there.
		if (mQuizNo > 0) {
			--mQuizNo;
			--mQuizNoView;
			showQuiz();
		}
	}

	public void onClickNextButton(View v) {
		// At the last question nothing happens, which keeps mQuizNo within mQuizList.
		if (mQuizNo < mQuizList.size() - 1) {
			++mQuizNo;
			++mQuizNoView;
			showQuiz();
		}
	}
	
	public ImageView mLeftbutton;
	public ImageView mRightbutton;
	
	// パースメソッド
	private int parse() throws IOException, XmlPullParserException {
		// Runs on the worker thread started by proDialog; it fills fields but touches no views.
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = getResources().getAssets().open("quiz.xml");
		// The reader uses the platform default charset to decode quiz.xml.
		InputStreamReader isr = new InputStreamReader(is);
		parser.setInput(isr);

		// A fresh list replaces any earlier one, so a second run would not append duplicates.
		mQuizList = Collections
				.synchronizedList(new ArrayList<Quiz>());
		quiz = null;
		
		boolean done = false;
		try {
			int eventType = parser.getEventType();
			// The loop stops at the end of the document or at the closing quizset tag, whichever
			// comes first.
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {

				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					// A quiz start tag creates the Quiz that the following question, image and
					// choice tags fill in; getAttributeValue returns null for any attribute that
					// is missing.
					if (name.equalsIgnoreCase(XML_TAG_QUIZ)) {
						quiz = new Quiz();
						quiz.setSequence(parser.getAttributeValue(null,
								XML_TAG_SEQ));
						quiz.setTitle(parser.getAttributeValue(null,
								XML_TAG_TITLE));
						quiz.setDetailno(parser.getAttributeValue(null,
								XML_TAG_DETAILENO));
						quiz.setType(parser.getAttributeValue(null,
								XML_TAG_TYPE));
						quiz.setCategory(parser.getAttributeValue(null,
								XML_TAG_CATEGORY));
						quiz.setClassification(parser.getAttributeValue(null,
								XML_TAG_CLASSIFICATION));
						quiz.setAnswer(parser.getAttributeValue(null,
								XML_TAG_ANSWER));
							}
					else if (name.equalsIgnoreCase(XML_TAG_QUESTION)) {
						question = parser.nextText();
						quiz.setText(question);
					} 
					else if (name.equalsIgnoreCase(XML_TAG_IMAGE)) {
						// The src value is looked up by name as a drawable resource of this
						// package; getIdentifier returns 0 when no such resource exists.
						quiz.addDrawable(getResources().getIdentifier(parser.getAttributeValue(
								null, XML_TAG_SRC),
								"drawable", getPackageName()));
					} 
					else if (name.equalsIgnoreCase(XML_TAG_CHOICE)) {
						// Choice ids are one-based: id="1" becomes index 0. A non-numeric id makes
						// parseInt throw, which the generic catch below turns into the end of
						// parsing.
						id = parser.getAttributeValue(null, XML_TAG_ID);
						choice = parser.nextText();
						int idx = Integer.parseInt(id);
						--idx;

						if (ramdomKey2) {
							quiz.addChoice_ramdom(idx, choice);
						} else {
							quiz.addChoice(idx, choice);
						}
						
					}
					break;

				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase(XML_TAG_QUIZ)
							&& quiz != null) {
						mQuizList.add(quiz);
					} else if (name
							.equalsIgnoreCase(XML_TAG_QUIZSET)) {
						done = true;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		isr.close();
		// The return value becomes msg.what in handler, which does not read it.
		return 0;
	}
	
	//プログレスダイアログ
	public void proDialog(){
        	// The dialog is not cancelable and swallows the search key, so it stays up until
        	// handler dismisses it.
        	progressDialog = new ProgressDialog(QuizActivity.this);
            progressDialog.setTitle("問題を読み込み中");
            progressDialog.setMessage("しばらくお待ちください");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            
            progressDialog.setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog ,int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            /* 何もしない */
                            return true;
                        }
                      return false;
                    }
                });

            progressDialog.show();
            
            // The thread runs this activity's run method, which calls parse and then messages
            // handler.
            thread = new Thread(this);
            thread.start();
    }

	//スレッドにパースロジック処理
	public void run() {
		try {
			// If parse throws an IOException or XmlPullParserException, sendEmptyMessage is never
			// reached, so handler never runs and the progress dialog stays shown.
			handler.sendEmptyMessage(parse());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds its own synchronized list of drawables; showQuiz clears it for each question and adds
	 * the question's images with add.
	 */
	public class ImageAdapter extends BaseAdapter {
		private final List<Drawable> mList = Collections
				.synchronizedList(new ArrayList<Drawable>());

		public void add(List<Drawable> drawable) {
			mList.addAll(drawable);
		}
		
		public void clear() {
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
		 * Reuses convertView when the Gallery supplies one. Each item is capped at 75 pixels high,
		 * and adjustViewBounds keeps the picture's aspect ratio.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				image = new ImageView(QuizActivity.this);
			} else {
				image = (ImageView) convertView;
			}

			// The cast requires every item to be a BitmapDrawable; a null entry leaves the
			// ImageView as it is.
			bdrawable = (BitmapDrawable)mList.get(position);
			if (bdrawable != null) {
				image.setMaxHeight(75);
				image.setImageBitmap(bdrawable.getBitmap());
				image.setAdjustViewBounds(true);
			}

			return image;
		}
	}

	/**
	 * Converts the quiz markup 【tag attributes《content》】 into HTML and renders it with
	 * Html.fromHtml. For example 【b《A》】 becomes <b>A</b>, and 【font color="Silver"《A》】 becomes
	 * <font color="Silver">A</font>.
	 */
	private CharSequence sHtml(String text) {
		// The alternation tries b before br and i before img, so 【br《》】 gives $1=b and $2=r and
		// becomes <br></b>, and 【img src="x"《》】 becomes <img src="x"></i>; each still begins with
		// the intended tag.
		text = text.replaceAll("【(b|u|i|br|font|img|a)(.*?)《(.*?)》】", "<$1$2>$3</$1>");
		// sup and sub start with s, which no option above matches, so they are handled here and
		// wrapped in two small tags: 【sup《2》】 becomes <sup><small><small>2</small></small></sup>.
		text = text.replaceAll("【(sup|sub)(.*?)《(.*?)》】", "<$1$2><small><small>$3</small></small></$1>");
		
		CharSequence cHtml = Html.fromHtml(text, new Html.ImageGetter(){
			// Each img source is looked up by name as a drawable resource of this package and
			// drawn at its intrinsic size; the drawable field keeps only the last image resolved.
			public Drawable getDrawable(String source){
		        int id = getResources().getIdentifier(source, "drawable", getPackageName());
				drawable = getResources().getDrawable(id);
				int w = drawable.getIntrinsicWidth();
		        int h = drawable.getIntrinsicHeight();
		        drawable.setBounds(0, 0, w, h);
				return drawable;
			}}, null);

		return cHtml;
	}
	
	
	// 出題
	private void showQuiz() {
		// quiz is reassigned so that the answer listener and ans_show work on the question now
		// shown.
		quiz = getQuiz();
		String type = quiz.getType();
		int count = quiz.getChoice().size();
		int i;
		
		// スクロールビューを先頭に戻す
		mScrollView.scrollTo(0, 0);
		
		// 表示の初期化
		mRadioGroup.removeAllViews();
		// The answer button is disabled after clearCheck, so any check-change callback fired while
		// the old choices are cleared cannot leave it enabled.
		mRadioGroup.clearCheck();
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		mAnswer.setEnabled(false);
		
		//先頭時：戻るボタン消去　最後問題時：進むボタン消去
		if(mLeftbutton != null && mRightbutton != null){
			mLeftbutton.setVisibility(View.VISIBLE);
			mRightbutton.setVisibility(View.VISIBLE);
			if(mQuizNo == 0){
				mLeftbutton.setVisibility(View.INVISIBLE);
			}
			else if(mQuizNo == (mQuizList.size() - 1)){
				mRightbutton.setVisibility(View.INVISIBLE);
			}
		}
		
	    // 画像を追加
		if (quiz.getDrawable().size() > 0) {
			mImageList.clear();
			int[] ints = new int[quiz.getDrawable().size()];
			for (i=0; i<ints.length; i++) {
				ints[i] = quiz.getDrawable().get(i);
				mImageList.add(getResources().getDrawable(ints[i]));
			}
			// The adapter copies the drawables into its own list, so mImageList can be cleared for
			// the next question.
			mAdapter.add(mImageList);
			mAdapter.notifyDataSetChanged();
		}
		
		// ブックマーク用
		bookmarkSeq = quiz.getSequence().toString();
		bookmarkQuestion = categoryTitle(quiz.getClassification(), quiz.getCategory())
				+ "＃" + quiz.getText();
		
		// 出題表示
		mTextTitle.setText(classificationTitle(quiz.getClassification()) + "\n"
				+ quiz.getDetailno());
		MovementMethod movementmethod = LinkMovementMethod.getInstance();
		mTextQuestion.setMovementMethod(movementmethod);
		// The category title is shown in silver, followed by a line break and the question text,
		// all passed through the same markup as the question.
		mTextQuestion.setText(sHtml("【font color=\"Silver\"《"+ categoryTitle(quiz.getClassification(), quiz.getCategory())
							+ "》】【br《》】" + quiz.getText()));
		mTextQuestion.setTextSize(Integer.parseInt(fontKey));
		// Adds 1 pixel of extra spacing to each line and scales the line height by spaceKey, for
		// example 1.1.
		mTextQuestion.setLineSpacing(1.0F, Float.valueOf(spaceKey));

		if (type.equals(TYPE_RADIO)) {
			mRadio = new RadioButton[count];
			
			// 選択肢表示
			ansNo ="";
			for (i = 0; i < count; i++) {
				QuestionNo = i+1;
				// ansNo becomes the one-based position of the choice whose raw text equals the
				// answer attribute; the last match wins, and it stays "" when nothing matches.
				if (quiz.getChoice().get(i).equals(quiz.getAnswer())) {
					ansNo = String.valueOf(QuestionNo);
				}
				mRadio[i] = new RadioButton(this);
				MovementMethod movementmethod_mRadio = LinkMovementMethod.getInstance();
				mRadio[i].setMovementMethod(movementmethod_mRadio);
				mRadio[i].setText(sHtml(quiz.getChoice().get(i)));
				mRadio[i].setTextSize(Integer.parseInt(fontKey));
				mRadio[i].setLineSpacing(1.0F, Float.valueOf(spaceKey));
				
				mRadio[i].setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Each RadioButton receives a generated id when it is added to the RadioGroup; the
				// answer listener finds the checked one through that id.
				mRadioGroup.addView(mRadio[i], i);
				}
			// チェック時に回答ボタンを有効に
			mRadioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// The button is enabled on the first check, so it cannot be pressed
							// before a choice is made.
							mAnswer.setEnabled(true);
						}
					});
			// 回答ボタン押下
			mAnswer.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					quiz = getQuiz();
					// The markup is stripped from the answer, keeping only the content: 【b《A》】x
					// becomes Ax. This matches the rendered text of a radio button, which is what
					// gets compared below.
					String collect = quiz.getAnswer().replaceAll("【(b|u|i|sup|sub|br|font|img|a)(.*?)《(.*?)》】", "$3");
					
					boolean c;
					// NO_ID means no button is checked, which counts as a wrong answer.
					if (mRadioGroup.getCheckedRadioButtonId() == View.NO_ID) {
						c = false;
					} else {
						RadioButton radioButton_id = (RadioButton) findViewById(mRadioGroup.getCheckedRadioButtonId());
						c = collect.equals(radioButton_id.getText().toString());
					}
					
					// On a wrong answer, ansTextView wraps the raw marked-up answer between two
					// string resources so that the second dialog can render it through sHtml.
					if (c) {
						ansText = getText(R.string.ans_ok).toString();
						ansTextView ="";
						ans_show();
					} else {
						ansText = getText(R.string.ans_ng).toString();
						ansTextView = getText(R.string.ans_text_top).toString()
								+ quiz.getAnswer()
								+ getText(R.string.ans_text_bottom).toString();
						ans_show();
					}
				}
			});
		} 
	}
	//回答結果を保存してダイアログを表示
	public void ans_show(){
	        // Relies on quiz and ansText having been set by the answer listener just before this
	        // call.
	        inflater = LayoutInflater.from(QuizActivity.this);
			layout = inflater.inflate(R.layout.custom_test_dialog,
			(ViewGroup) findViewById(R.id.layout_root));
			text = (TextView)layout.findViewById(R.id.text);
			text.setText(ansText);
			image = (ImageView)layout.findViewById(R.id.image);
			if (ansText.equals(getText(R.string.ans_ok).toString())) {
				image.setImageResource(R.drawable.ok_new);
			} else {
				image.setImageResource(R.drawable.ng);
			}
			
			if (ansText.equals(getText(R.string.ans_ok).toString())) {
				//回答結果
				SharedPreferences prefereces_t = getSharedPreferences("ANSWER_RESULT", Activity.MODE_PRIVATE);
				// The stored value has the form total＃correct under the quiz's sequence key,
				// starting at "0＃0". A correct answer turns "3＃1" into "4＃2".
				String key = prefereces_t.getString(quiz.getSequence(), "0＃0");
				String[] keys = key.split("＃");
				keys[0] = String.valueOf(Integer.parseInt(keys[0]) + 1);
				keys[1] = String.valueOf(Integer.parseInt(keys[1]) + 1);
				String answerKey = keys[0] + "＃" + keys[1];
			    //回答結果をセーブ
				prefereces = getSharedPreferences("ANSWER_RESULT", Activity.MODE_PRIVATE);
				editor = prefereces.edit();
				editor.putString(quiz.getSequence(), answerKey);
				// commit writes synchronously, so the tally is saved before the dialog is shown.
				editor.commit();
				new AlertDialog.Builder(QuizActivity.this)
				.setView(layout)
				.setCancelable(false)
				.setOnKeyListener(
		                new DialogInterface.OnKeyListener() {
		                    @Override
		                    public boolean onKey(DialogInterface dialog ,int keyCode, KeyEvent event) {
		                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
		                            /* 何もしない */
		                            return true;
		                        }
		                      return false;
		                    }
		                })
				.setPositiveButton("閉じる",null)
				.show();
			} else {
				//回答結果
				SharedPreferences prefereces_t = getSharedPreferences("ANSWER_RESULT", Activity.MODE_PRIVATE);
				String key = prefereces_t.getString(quiz.getSequence(), "0＃0");
				// Only the first count grows on a wrong answer: "3＃1" becomes "4＃1".
				String[] keys = key.split("＃");
				keys[0] = String.valueOf(Integer.parseInt(keys[0]) + 1);
				String answerKey = keys[0] + "＃" + keys[1];
			    //回答結果をセーブ
				prefereces = getSharedPreferences("ANSWER_RESULT", Activity.MODE_PRIVATE);
				editor = prefereces.edit();
				editor.putString(quiz.getSequence(), answerKey);
				editor.commit();
				
				//不正解時は「正解を確認」ボタンをつける。
				new AlertDialog.Builder(QuizActivity.this)
				.setView(layout)
				.setCancelable(false)
				.setOnKeyListener(
		                new DialogInterface.OnKeyListener() {
		                    @Override
		                    public boolean onKey(DialogInterface dialog ,int keyCode, KeyEvent event) {
		                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
		                            /* 何もしない */
		                            return true;
		                        }
		                      return false;
		                    }
		                })
				.setPositiveButton("閉じる",null)
				.setNegativeButton("正解を確認",
						new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialoginterface, int i) {
						inflater = LayoutInflater.from(QuizActivity.this);
						layout = inflater.inflate(R.layout.custom_dialog_ans,
						(ViewGroup) findViewById(R.id.layout_root));
						text = (TextView)layout.findViewById(R.id.text);
						text.setText(sHtml(ansTextView));
						image = (ImageView)layout.findViewById(R.id.image);
						image.setImageResource(R.drawable.ok);
						
						new AlertDialog.Builder(QuizActivity.this)
						.setView(layout)
						.setCancelable(false)
						.setOnKeyListener(
				                new DialogInterface.OnKeyListener() {
				                    @Override
				                    public boolean onKey(DialogInterface dialog ,int keyCode, KeyEvent event) {
				                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				                            /* 何もしない */
				                            return true;
				                        }
				                      return false;
				                    }
				                })
						.setPositiveButton("閉じる",null)
						.show();		
					}
				})
				.show();
				}
	}
	
	class EditableText extends EditText {
		/**
		 * editable picks the editTextStyle default style attribute; otherwise textViewStyle is
		 * used, so the field takes on the look of plain text.
		 */
		public EditableText(Context context, boolean editable) {
			super(context, null, editable ? android.R.attr.editTextStyle
					: android.R.attr.textViewStyle);
		}
	}
	
	//章・節のタイトルを取得
	public String classificationTitle(String text) {
		// Maps the classification codes "0" to "6" to chapter string resources and stores the
		// result in the classificationTitle field as well; any other code gives "？？？".
		if (text.equals("0")) {
			classificationTitle = getText(R.string.CHAPTER01).toString();
		} else if (text.equals("1")) {
			classificationTitle = getText(R.string.CHAPTER02).toString();
		} else if (text.equals("2")) {
			classificationTitle = getText(R.string.CHAPTER03).toString();
		} else if (text.equals("3")) {
			classificationTitle = getText(R.string.CHAPTER04_new).toString();
		} else if (text.equals("4")) {
			classificationTitle = getText(R.string.CHAPTER05_new).toString();
		} else if (text.equals("5")) {
			classificationTitle = getText(R.string.CHAPTER06).toString();
		} else if (text.equals("6")) {
			classificationTitle = getText(R.string.CHAPTER07).toString();
		} else {
			classificationTitle = "？？？";
		}
		return classificationTitle;
	}
	
	//章・節のタイトルを取得 
	public String categoryTitle(String text1 ,String text2) {
		// Looks up the title for a pair of classification and category codes: "3" and "10" give
		// CHAPTER11_4. Pairs not listed give "？？？".
		if (text1.equals("0") && text2.equals("0")) {
			categoryTitle = getText(R.string.CHAPTER01_1).toString();
		} else if (text1.equals("0") && text2.equals("1")) {
			categoryTitle = getText(R.string.CHAPTER02_1).toString();
		} else if (text1.equals("0") && text2.equals("2")) {
			categoryTitle = getText(R.string.CHAPTER03_1).toString();
		} else if (text1.equals("0") && text2.equals("3")) {
			categoryTitle = getText(R.string.CHAPTER04_1).toString();
		} else if (text1.equals("1") && text2.equals("0")) {
			categoryTitle = getText(R.string.CHAPTER01_2).toString();
		} else if (text1.equals("2") && text2.equals("0")) {
			categoryTitle = getText(R.string.CHAPTER01_3).toString();
		} else if (text1.equals("2") && text2.equals("1")) {
			categoryTitle = getText(R.string.CHAPTER02_3).toString();
		} else if (text1.equals("2") && text2.equals("2")) {
			categoryTitle = getText(R.string.CHAPTER03_3).toString();
		} else if (text1.equals("2") && text2.equals("3")) {
			categoryTitle = getText(R.string.CHAPTER04_3).toString();
		} else if (text1.equals("3") && text2.equals("0")) {
			categoryTitle = getText(R.string.CHAPTER01_4).toString();
		} else if (text1.equals("3") && text2.equals("1")) {
			categoryTitle = getText(R.string.CHAPTER02_4).toString();
		} else if (text1.equals("3") && text2.equals("2")) {
			categoryTitle = getText(R.string.CHAPTER03_4).toString();
		} else if (text1.equals("3") && text2.equals("3")) {
			categoryTitle = getText(R.string.CHAPTER04_4).toString();
		} else if (text1.equals("3") && text2.equals("4")) {
			categoryTitle = getText(R.string.CHAPTER05_4).toString();
		} else if (text1.equals("3") && text2.equals("5")) {
			categoryTitle = getText(R.string.CHAPTER06_4).toString();
		} else if (text1.equals("3") && text2.equals("6")) {
			categoryTitle = getText(R.string.CHAPTER07_4).toString();
		} else if (text1.equals("3") && text2.equals("7")) {
			categoryTitle = getText(R.string.CHAPTER08_4).toString();
		} else if (text1.equals("3") && text2.equals("8")) {
			categoryTitle = getText(R.string.CHAPTER09_4).toString();
		} else if (text1.equals("3") && text2.equals("9")) {
			categoryTitle = getText(R.string.CHAPTER10_4).toString();
		} else if (text1.equals("3") && text2.equals("10")) {
			categoryTitle = getText(R.string.CHAPTER11_4).toString();
		} else if (text1.equals("3") && text2.equals("11")) {
			categoryTitle = getText(R.string.CHAPTER12_4).toString();
		} else if (text1.equals("3") && text2.equals("12")) {
			categoryTitle = getText(R.string.CHAPTER13_4).toString();
		} else if (text1.equals("3") && text2.equals("13")) {
			categoryTitle = getText(R.string.CHAPTER14_4).toString();
		} else if (text1.equals("3") && text2.equals("14")) {
			categoryTitle = getText(R.string.CHAPTER15_4).toString();
		} else if (text1.equals("4") && text2.equals("0")) {
			categoryTitle = getText(R.string.CHAPTER01_5).toString();
		} else if (text1.equals("4") && text2.equals("1")) {
			categoryTitle = getText(R.string.CHAPTER02_5).toString();
		} else if (text1.equals("4") && text2.equals("2")) {
			categoryTitle = getText(R.string.CHAPTER03_5).toString();
		} else if (text1.equals("4") && text2.equals("3")) {
			categoryTitle = getText(R.string.CHAPTER04_5).toString();
		} else if (text1.equals("4") && text2.equals("4")) {
			categoryTitle = getText(R.string.CHAPTER05_5).toString();
		} else if (text1.equals("4") && text2.equals("5")) {
			categoryTitle = getText(R.string.CHAPTER06_5).toString();
		} else if (text1.equals("4") && text2.equals("6")) {
			categoryTitle = getText(R.string.CHAPTER07_5).toString();
		} else if (text1.equals("5") && text2.equals("0")) {
			categoryTitle = getText(R.string.CHAPTER01_6).toString();
		} else if (text1.equals("5") && text2.equals("1")) {
			categoryTitle = getText(R.string.CHAPTER02_6).toString();
		} else if (text1.equals("6") && text2.equals("0")) {
			categoryTitle = getText(R.string.CHAPTER01_7).toString();
		} else if (text1.equals("6") && text2.equals("1")) {
			categoryTitle = getText(R.string.CHAPTER02_7).toString();
		} else if (text1.equals("6") && text2.equals("2")) {
			categoryTitle = getText(R.string.CHAPTER03_7).toString();
		} else if (text1.equals("6") && text2.equals("3")) {
			categoryTitle = getText(R.string.CHAPTER04_7).toString();
		} else {
			categoryTitle = "？？？";
		}
		// The ● prefix is added to every result, including "？？？".
		return ("●" + categoryTitle);
	}
}
