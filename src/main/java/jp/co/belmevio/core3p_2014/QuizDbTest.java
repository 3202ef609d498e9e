/*
 * Manages a separate data2.db file holding one table with date, per, title and text columns.
 * Callers insert rows stamped with the current time, read the whole table as a cursor, and delete
 * rows by their stored date string.
 */
package jp.co.belmevio.core3p_2014;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

class QuizDbTest extends SQLiteOpenHelper{
	//読み書き権限、最初だけ作る
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "data2.db";
	QuizDbTest(Context activity){
		// The column names are instance fields; this works because onCreate runs only later, from
		// getWritableDatabase, after the field initialisers have run.
		super(activity,DATABASE_NAME,null,DATABASE_VERSION);
	}
	private SQLiteDatabase db;
	private Cursor cursor;
	private String query;
	//テーブル
	private String TABLE_NAME = "data" ;
	private String ID = "id";
	private String  DATE = "date";
	private String PER = "per" ;
	private String TITLE = "title";
	private String TEXT = "text";
	//テーブル作成
	@Override
	public void onCreate(SQLiteDatabase sdb) {
        query =	"create table "+
				TABLE_NAME+
				"("+
				ID+" INTEGER PRIMARY KEY,"+
				DATE+" TEXT,"+
				PER+" TEXT,"+
				TITLE+" TEXT,"+
				TEXT+" TEXT"+
				");";
        sdb.execSQL(query);
	}
	public String getTableName(){ return TABLE_NAME; }
	public String getId(){ return ID; }
	public String getDate(){ return DATE; }
	public String getPer(){ return PER; }
	public String getTitle(){ return TITLE; }
	public String getText(){ return TEXT; }
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		db.execSQL("drop table if exists "+TABLE_NAME);
	    onCreate(db);
	}
	//格納データ読み込みクエリ
	public Cursor loadText(){
		// The returned cursor covers every row and is left open; the caller must close it.
		db = getWritableDatabase();									//書き込み権限、最初にDBを作る
		query = "select * from "+getTableName()+";";				//読み込みテキスト
		cursor = db.rawQuery(query, null);							//カーソルオブジェクトに実行結果を取得（） これをお忘れなく！
		return cursor;
	}
	//保存クエリ
	public void saveText(String data1,String data2,String data3){

		//データの中身を作成
		String d = java.util.Calendar.getInstance().getTime().toString();

		// kk is the 1–24 hour, so a save at midnight shows 24時 rather than 00時.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy'年'MM'月'dd'日 'kk'時'mm'分'ss'秒'");
		Date date = new Date();
		db = getWritableDatabase();	//書き込み権限、最初にDBを作る
		ContentValues cv = new ContentValues();
		// date gets Date.toString, which is the value deleteText matches, while title gets the
		// formatted Japanese timestamp; data1 and data3 fill per and text.
		cv.put(getDate(),d);
		cv.put(getPer(), data1);
		cv.put(getTitle(), sdf.format(date));
		cv.put(getText(), data3);
		db.insert(getTableName(),null,cv);
	}
	//削除クエリ
	public int deleteText(String delno){
		//削除条件
		String whereClause;
		//削除条件句のプレースホルダーに置き換える値
		String[] whereArgs = new String[1];
		//削除条件
		whereClause = "date = ?";
		//プレースホルダーに置き換える値
		whereArgs[0] = delno;
		int ret;
		db = getWritableDatabase();									//読み書き権限、最初にDBを作る
		//削除クエリ発行
		ret = db.delete(getTableName(),whereClause,whereArgs);
		return ret;
	}
}
