/*
 * Lists past mock-test results read through QuizDbTest.loadText(), showing each score and genre.
 * Tapping a row records its position and opens a quick-action popup. "開く" splits the row's stored
 * per-question text into a dialog list. "削除" deletes the row by its date and restarts the activity
 * to refresh the list. Picking a question in that dialog writes its number to the BOOKMARK_RESULT
 * preferences and opens QuizActivity.
 */
package jp.co.belmevio.core3p_2014;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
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

// 模擬試験の履歴表示
public class QuizTestlistActivity extends Activity{
	private ListView lv;
	private Cursor cursor;
	private QuizDbTest dbhelper;
	private Intent intent;
	private Map<String, String> map;
	private List<HashMap<String, String>> myData;

	/**
	 * Holds the ":"-separated entries of the history text, so the dialog's click handler can split
	 * the tapped entry again by position.
	 */
	private String[] sortData;
	/**
	 * Set by the list's click listener before the popup shows, then read by the popup actions to
	 * fetch that row from the adapter.
	 */
	private int mSelectedRow = 0;
	/**
	 * "0" means no history and "1" means rows were loaded; it picks the layout after the cursor is
	 * read.
	 */
	private String list_edit = "";
	private AlertDialog m_Dlg = null;
	private ListView lvv;

	private List<Map<String, Object>> retDataList;

	public static final int CLOSE = Menu.FIRST;
	private static final int ID_ADD = 1;
	private static final int ID_ACCEPT = 2;
	private static final int ID_UPLOAD = 3;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		dbhelper = new QuizDbTest(this);

		// This layout is set first so that findViewById can find R.id.list; with no history it is
		// replaced by test_list_row_no further down.
		setContentView(R.layout.test_list_row);
		lv  = (ListView)findViewById(R.id.list);

		//データベースからテスト履歴読み込み
		cursor = dbhelper.loadText();

		//履歴の有無確認
		if(cursor.getCount() == 0){
			list_edit = "0";

		}else if(cursor.moveToFirst()){
			list_edit = "1";
			myData = new ArrayList<HashMap<String,String>>();
			//履歴の中身の取り出し
			do{
				// Columns 1 to 4 are date, score, genre and per-question text; column 0 is not
				// read here.
				map = new HashMap<String,String>();
				//日付
				map.put("date", cursor.getString(1));
				//正答率
				map.put("per", cursor.getString(2));
				//ジャンル名
				map.put("title", cursor.getString(3));
				//各問題の情報
				map.put("text", cursor.getString(4));

				myData.add((HashMap<String, String>) map);
			}while (cursor.moveToNext());
		}

		// The cursor is closed once every row has been copied, so the adapter works only from
		// myData.
		cursor.close();

		//履歴がなかった場合
		if(list_edit.equals("0")){
			setContentView(R.layout.test_list_row_no);
		}else{
			// Only per and title are shown, bound to the question and date views; date and text
			// stay in the map for the popup actions.
			lv.setAdapter(new SimpleAdapter(QuizTestlistActivity.this, myData,
					R.layout.bookmark_list_data,
					new String[]{"per","title"},
					new int[]{R.id.question, R.id.date}
			));
			lv.setScrollingCacheEnabled(false);
		}

        // アクションアイテムを作成
        QuizActionItem addItem     = new QuizActionItem(ID_ADD, "開く", getResources().getDrawable(R.drawable.ic_add));
        QuizActionItem acceptItem     = new QuizActionItem(ID_ACCEPT, "削除", getResources().getDrawable(R.drawable.ic_accept));
        QuizActionItem uploadItem    = new QuizActionItem(ID_UPLOAD, "戻る", getResources().getDrawable(R.drawable.ic_up));

        // QuickActionを作成
        final QuizQuickAction mQuickAction 	= new QuizQuickAction(this);

        mQuickAction.addActionItem(addItem);
        mQuickAction.addActionItem(acceptItem);
        mQuickAction.addActionItem(uploadItem);

        // ID_UPLOAD ("戻る") has no branch in this listener, so choosing it runs nothing here.
        mQuickAction.setOnActionItemClickListener(new QuizQuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuizQuickAction source, int pos, int actionId) {

                	//アイテム１開く
                	if (actionId == ID_ADD) {
                		//選択したデータを取得
                		@SuppressWarnings("unchecked")
                		Map<String, String> vals = (Map<String, String>) lv.getItemAtPosition(mSelectedRow);
                		// An empty text means the row has no per-question data, so no dialog
                		// opens.
                		if(!vals.get("text").equals("")){
                			showDialog(vals.get("text"));
                		}
                	}
                	//アイテム２削除
                	else if (actionId == ID_ACCEPT) {
                		//選択したデータを取得
                		@SuppressWarnings("unchecked")
                		Map<String, String> vals = (Map<String, String>) lv.getItemAtPosition(mSelectedRow);

						//DBから指定の日時データの削除
						if(dbhelper.deleteText(vals.get("date")) == -1){
							Toast.makeText(QuizTestlistActivity.this,"履歴の削除に失敗しました。",Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(QuizTestlistActivity.this,"履歴を削除しました。",Toast.LENGTH_SHORT).show();
							//削除後のリスト表示更新
							intent = new Intent(getIntent());
							startActivity(intent);
							finish();
						}
                	}
                }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	mSelectedRow = position;
	        	mQuickAction.show(view);
        	}
        });
	}

    @Override
    public void onPause() {
        super.onPause();
        System.gc();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
		// Closes the database helper and dismisses any dialog still showing, so its window does
		// not outlive the activity.
		dbhelper.close();
		if(m_Dlg != null){
			m_Dlg.dismiss();
		}
		map = null;
		myData = null;
		sortData = null;
		list_edit = null;
		retDataList = null;
		// ガベージコレクトを実行する
        System.gc();
    }

    // メニュー設定
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

	    menu.add(Menu.NONE, CLOSE, Menu.NONE, R.string.button04);
		return true;
	}
	// メニュー選択時
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case CLOSE: 
				finish();
				return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// On ACTION_DOWN the activity finishes and the event is not consumed; the matching
		// ACTION_UP is consumed by returning true.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				finish();
				return false;
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

    public void showDialog(String data){
    	sortData = data.split(":");

		retDataList = new ArrayList<Map<String, Object>>();
    	for(int i=0; i<=sortData.length-1; i++){
    		Map<String, Object> datamap = new HashMap<String, Object>();

    		String[] sdata = sortData[i].split(";");

    		datamap.put("no", sdata[0]);
    		datamap.put("text", sdata[1]);
    		// Each 【tag…《content》】 markup is replaced by its content, then everything up to and
    		// including the first full-width space is removed.
    		datamap.put("qes", sdata[2].replaceAll("【(b|u|i|sup|sub|br|font)(.*?)《(.*?)》】", "$3").replaceAll("^.*?　", ""));
    		// The icon comes from the raw third field, not the cleaned one, so the ○ prefix is
    		// checked before markup stripping.
    		if(sdata[2].startsWith("○")){
    			datamap.put("icon", R.drawable.ok_ans);
    		}else{
    			datamap.put("icon", R.drawable.ng_ans);
    		}
    		retDataList.add(datamap);
    	}

		lvv = new ListView(this);
    	lvv.setAdapter(new SimpleAdapter(this, retDataList, R.layout.test_list_data_new,
    			new String[]{"icon","qes","text"},
    			new int[]{R.id.icon, R.id.question, R.id.date}
    	));
    	lvv.setScrollingCacheEnabled(false);
    	lvv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	lvv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			//選択したデータを取得
				String[] fields = sortData[position].split(";");

    			SharedPreferences prefereces = getSharedPreferences("BOOKMARK_RESULT", MODE_PRIVATE);
    	        //保存方法はPreferences。同じキーで移動先Activityで値を取得できる
    	        SharedPreferences.Editor editor = prefereces.edit();

    	        //問題番号
				editor.putString("BOOKMARK_KEY", fields[0]);
				editor.putBoolean("TEST_KEY", true);
    	        // commit writes synchronously, so the values are stored before QuizActivity
    	        // starts.
    	        editor.commit();
    			
    			intent = new Intent(
    					QuizTestlistActivity.this, QuizActivity.class
    			);
    			startActivity(intent);
    		}
    	});

		// Because the dialog is not cancelable, back or an outside touch does not close it; only
		// "閉じる" does. The key listener consumes just the search key.
		m_Dlg = new AlertDialog.Builder(this)
		.setTitle(R.string.ng_title)
		.setPositiveButton("閉じる", null)
		.setView(lvv)
		.setCancelable(false)
		.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            	boolean result = true;
                if(keyCode == KeyEvent.KEYCODE_SEARCH) {
                    result = true;
                }else{
                	result = false;
                }
                return result;
            }
        })

		.create();

		m_Dlg.show();
    }

}
