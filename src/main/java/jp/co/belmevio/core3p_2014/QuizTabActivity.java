/*
 * Builds a two-tab screen. The first tab hosts QuizExpandableListActivity, and when the launching
 * intent has extras it also gets their "category_key" int. The second tab hosts
 * QuizSearchListActivity. The CLOSE menu item opens QuizTopActivity and finishes this activity.
 */
package jp.co.belmevio.core3p_2014;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

// タブホスト
public class QuizTabActivity extends TabActivity{
	private Intent intent;
	private Bundle bundle;
	public static final int CLOSE = Menu.FIRST;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);

		TabHost tabhost = getTabHost();

		// Only category_key is copied into a fresh Bundle; if the extras lack that key, getInt
		// yields 0, so the first tab still receives a key.
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			bundle = new Bundle();
			int key = extras.getInt("category_key"); //キー(大項目番号)の取り出し
			bundle.putInt("category_key", key);
			intent = new Intent(QuizTabActivity.this, QuizExpandableListActivity.class);
			if(bundle != null){
				intent.putExtras(bundle);
			}
		}else{
			intent = new Intent().setClass(QuizTabActivity.this, QuizExpandableListActivity.class);
		}
		//タブ確立
		TabSpec tab01 =	tabhost.newTabSpec("expandableList")
			.setIndicator("カテゴリ別に見る")
			.setContent(intent);
			tabhost.addTab(tab01);

		// Reassigning the intent field does not change tab01, which keeps a reference to the
		// earlier Intent object.
		intent = new Intent().setClass(QuizTabActivity.this, QuizSearchListActivity.class);
		TabSpec tab02 =	tabhost.newTabSpec("searchlist")
			.setIndicator("検索して見る")
			.setContent(intent);
			tabhost.addTab(tab02);

			tabhost.setCurrentTab(0);
			// Both indicators are forced to the same height in pixels; indexes 0 and 1 exist
			// because exactly two tabs were added above.
			tabhost.getTabWidget().getChildAt(0).getLayoutParams().height = 45;
			tabhost.getTabWidget().getChildAt(1).getLayoutParams().height = 45;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item){
		switch (item.getItemId()) { 
			case CLOSE: 
				intent = new Intent(QuizTabActivity.this, QuizTopActivity.class);
				startActivity(intent);
				finish();
				return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}
}
