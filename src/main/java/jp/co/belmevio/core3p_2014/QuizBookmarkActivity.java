/*
 * Stores quiz bookmarks in a local SQLite table and lists them. Started with a bookmark string in
 * its extras, the activity inserts one row and closes at once. Started with no extras, it loads
 * every row into maps and shows them in a list, or an empty-state layout, and it opens a
 * quick-action menu when a row is tapped. The menu either saves the row's seq to shared
 * preferences and starts QuizActivity, or deletes rows by their stored date and restarts the
 * activity to redraw the list.
 */
package jp.co.belmevio.core3p_2014;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuizBookmarkActivity extends Activity {

  	// DB関連の定数
	private static class DatabaseHelper extends SQLiteOpenHelper{

		//読み書き権限、最初だけ作る
		DatabaseHelper(Context ctx) {
			// Opening is deferred: the database file is created, and onCreate below is run, only
			// on the first getWritableDatabase call.
			super(ctx,DATABASE_NAME,null,DATABASE_VERSION);
		}
		private static final String DATABASE_NAME = "data1.db";
 		private static final int DATABASE_VERSION = 2;
 		private static final String TABLE_NAME = "bookmarkdata";
 		private static final String ID = "id";
 		private static final String DATE = "date";
 		private static final String SEQ = "seq";
 		private static final String DETALENO = "detaleno";
 		private static final String QUESTION = "question";


    	//テーブル作成
    	@Override
    	public void onCreate(SQLiteDatabase db) {
    		// loadText reads columns back by position (1 date, 2 seq, 3 detaleno, 4 question), so
    		// their order here must stay in step with it.
    		String sql = "create table "+
	    				TABLE_NAME+
	    				"("+
	    				ID+" INTEGER PRIMARY KEY,"+
	    				DATE+" TEXT,"+
	    				SEQ+" TEXT,"+
	    				DETALENO+" TEXT,"+
	    				QUESTION+" TEXT"+
	    				");";

    		db.execSQL(sql);
		}

    	//テーブルのバージョン管理
		@Override
    	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table, and every saved bookmark goes with it.
			db.execSQL("drop table if exists "+TABLE_NAME);
	        onCreate(db);
    	}
    }

    private DatabaseHelper dbhelper;			// DB関連を予備しておく
    private SQLiteDatabase sdb;

    //ブックマーク読み込みデータ格納
    private List<HashMap<String, String>> myData ;
    private Map<String, String> map ;
    private Cursor cursor ;

    public static final String KEY_BOOKMARK = "bookmark" ;
    public static final int CLOSE = Menu.FIRST ;

    private String bookmarkKey ;
    private ListView lv ;
	//ブックマーク格納先チェック用
    private String bookmark_edit = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dbhelper = new DatabaseHelper(this);		// DBアクセス準備(openではない)

		//withからの引数受け取り
		Bundle extras = getIntent().getExtras();

		// Extras holding a non-null bookmark key mean save mode; extras without that key leave the
		// activity with no layout set.
		if(extras != null){
			bookmarkKey = extras.getString(KEY_BOOKMARK);

			if(bookmarkKey != null){
				saveText(bookmarkKey);
				finish();
			}
		} else if(extras == null){
			// bookmark_list_row.xmlを表示
			setContentView(R.layout.bookmark_list_row);
			//		リストビューオブジェクト取得
			lv = (ListView)findViewById(R.id.list);


			//DB格納クエリから呼び出し
			loadText();


			// loadText sets this marker to "0" when the table has no rows; the list is then never
			// filled, and the empty layout replaces it.
			if(bookmark_edit == "0"){

				// bookmark_list_row_no.xml
				setContentView(R.layout.bookmark_list_row_no);

			} else {

				// bookmark_list_data.xml
				String[] from = {"question", "detaleno"};
			    // The detaleno value is shown in the view whose id is date.
			    int[] to = {R.id.question, R.id.date};

			    SimpleAdapter adapter = new SimpleAdapter(this, myData, R.layout.bookmark_list_data, from, to);

			    lv.setAdapter(adapter);

			    // リストスクロール時のキャッシュ使用禁止
			    lv.setScrollingCacheEnabled(false);
			}


			QuizActionItem addItem      = new QuizActionItem(ID_ADD, "開く",getResources().getDrawable(R.drawable.ic_add));
			QuizActionItem acceptItem   = new QuizActionItem(ID_ACCEPT, "削除",getResources().getDrawable(R.drawable.ic_accept));
			QuizActionItem uploadItem   = new QuizActionItem(ID_UPLOAD, "戻る",getResources().getDrawable(R.drawable.ic_up));

			final QuizQuickAction mQuickAction 	= new QuizQuickAction(this);

			mQuickAction.addActionItem(addItem);
			mQuickAction.addActionItem(acceptItem);
			mQuickAction.addActionItem(uploadItem);


			//setup the action item click listener
			mQuickAction.setOnActionItemClickListener(new QuizQuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuizQuickAction source, int pos, int actionId) {
						// The list click listener sets mSelectedRow before it shows the menu, so
						// both branches act on the row tapped last.
						if ( actionId == ID_ADD ) {

							//チェックした項目を取り出す
							@SuppressWarnings("unchecked")
							Map<String, String> map = (Map<String, String>) lv.getItemAtPosition(mSelectedRow);

							//SharedPreferencesオブジェクトを取得　ブックマーク
					    	SharedPreferences prefereces = getSharedPreferences("BOOKMARK_RESULT", MODE_PRIVATE);

					    	//SharedPreferencesオブジェクトを更新　ブックマーク
					    	SharedPreferences.Editor editor = prefereces.edit();
					    	// Only the row's seq goes on to QuizActivity, through the
					    	// BOOKMARK_RESULT preferences, with TEST_KEY set to false. commit
					    	// writes these values synchronously, before the activity starts.
					    	editor.putString("BOOKMARK_KEY", map.get("seq"));
							editor.putBoolean("TEST_KEY", false);
					    	editor.commit();

							//ここにリソースファイルになったクイズ画面を表示
							Intent intent = new Intent(QuizBookmarkActivity.this,QuizActivity.class);
							startActivity(intent);
							finish();

						} else if ( actionId == ID_ACCEPT ) {

							//チェックした項目を取り出す
							@SuppressWarnings("unchecked")
							Map<String, String> map = (Map<String, String>) lv.getItemAtPosition(mSelectedRow);

							//ブックマーク一行削除
							deleteText(map.get("date"));
						}
					}
				});

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
			    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

					// Recorded before show, so the menu callback knows which row to open or
					// delete.
					mSelectedRow = position;

			        mQuickAction.show(view);
			    }
			});
		}


	}

    //インスタンス削除
	public void onPause() {
	    super.onPause();
	    System.gc(); // ガーベージ・コレクターを呼び出す
	}

	//インスタンス削除
	public void onDestroy() {
	    super.onDestroy();
	    dbhelper.close();
	    sdb.close();
	    map = null;
	    myData = null;
	    System.gc(); // ガーベージ・コレクターを呼び出す
	}

	/* オプションメニューの作成 */
    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0,CLOSE,0,R.string.button04);
		return true;
	}

    /* オプションメニューの選択 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch(item.getItemId()) {
		case  CLOSE:
			finish();
	        return true;
		}
	    return super.onMenuItemSelected(featureId, item);
	}

	//保存クエリ
	public void saveText(String data){
		// data must hold at least three parts split by the full-width ＃, in the order seq,
		// detaleno, question; fewer parts make the indexing below throw.
		String sp[] = data.split("＃");
		// The current time as Date.toString becomes the row's date, which deleteText uses as its
		// key. It has second precision, so two bookmarks saved within one second share a key.
		String d = java.util.Calendar.getInstance().getTime().toString();

		//書き込み権限、最初にDBを作る
		sdb = dbhelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(dbhelper.DATE,d);
		cv.put(dbhelper.SEQ,sp[0]);
		cv.put(dbhelper.DETALENO,sp[1]);
		cv.put(dbhelper.QUESTION,sp[2]);
		sdb.insert(dbhelper.TABLE_NAME,null,cv);

	}

	//格納データ読み込みクエリ
	public void loadText(){

		//読み込みテキスト
		String sql ;

		//読み書き権限、最初だけ作る
		sdb = dbhelper.getWritableDatabase();
		sql = "select * from "+dbhelper.TABLE_NAME+";";
		cursor = sdb.rawQuery(sql, null);			//カーソルオブジェクトに実行結果を取得（） これをお忘れなく！
		// An empty table sets the marker to "0" and leaves myData null; otherwise each row becomes
		// one map.
		if(cursor.getCount() == 0){
			bookmark_edit = "0";
		} else if(cursor.moveToFirst()){
			bookmark_edit = "1";
			myData = new ArrayList<HashMap<String, String>>();	//ArrayList, HashMapの宣言
			do{
				map = new HashMap<String, String>();
				// Each field drops the 【tag…《text》】 markup and keeps the inner text, so "【b
				// x《abc》】" becomes "abc".
				map.put("date", cursor.getString(1).replaceAll("【(b|u|i|sup|sub|br|font)(.*?)《(.*?)》】", "$3"));
				map.put("seq", cursor.getString(2).replaceAll("【(b|u|i|sup|sub|br|font)(.*?)《(.*?)》】", "$3"));
				map.put("detaleno", cursor.getString(3).replaceAll("【(b|u|i|sup|sub|br|font)(.*?)《(.*?)》】", "$3"));
				// The question also loses everything up to and including its first full-width
				// space.
				map.put("question", cursor.getString(4).replaceAll("【(b|u|i|sup|sub|br|font)(.*?)《(.*?)》】", "$3").replaceAll("^.*?　", ""));

				myData.add((HashMap<String, String>) map);

			}while (cursor.moveToNext());
		}
		// The maps already hold the row strings, so the cursor can be closed before the adapter
		// uses the data.
		cursor.close();

	}

	//削除クエリ
	public void deleteText(String delno){
		// 削除条件
		String whereClause ;

		// 削除条件句のプレースホルダーに置き換える値
		String[] whereArgs = new String[1];

		// 削除条件
		whereClause = "date = ?";

		// プレースホルダーに置き換える値
		whereArgs[0] = delno;

		//読み書き権限、最初にDBを作る
		int ret;
		// Removes every row whose date equals delno, which can be more than one row when dates
		// repeat.
		SQLiteDatabase db = dbhelper.getWritableDatabase();

		// 削除クエリ発行
		ret = db.delete(dbhelper.TABLE_NAME,whereClause,whereArgs);

		// 各々の結果に応じてToast表示する
		if (ret == -1) {
			Toast.makeText(this, "ブックマークの削除に失敗しました。",Toast.LENGTH_SHORT).show();
		} else {

			Toast.makeText(this, "ブックマークを削除しました。",Toast.LENGTH_SHORT).show();
			// Restarting with a copy of the current intent, which has no extras in list mode,
			// rebuilds the list from the table after the delete.
			Intent intent = new Intent(this.getIntent());
			startActivity(intent);
			finish();
		}

	}

	// アクション項目を一意に識別するためのアクションIDを付ける。
	// リストでどの位置を選択したかを覚えておくためのフィールドを作る。

    private static final int ID_ADD = 1;
    private static final int ID_ACCEPT = 2;
    private static final int ID_UPLOAD = 3;
    private int mSelectedRow	= 0;
}
