/*
 * Shows the top menu and starts another screen for each of five buttons. The activity is the
 * single click listener for all of them, and onClick maps the pressed button's id to the screen
 * class to start.
 */
package jp.co.belmevio.core3p_2014;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * トップ画面。各ボタンからそれぞれの画面を開く。
 */
public class QuizTopActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top);

		findViewById(R.id.new_button).setOnClickListener(this);
		findViewById(R.id.test_button).setOnClickListener(this);
		findViewById(R.id.test_list_button).setOnClickListener(this);
		findViewById(R.id.bookmark_button).setOnClickListener(this);
		findViewById(R.id.pre_button).setOnClickListener(this);
	}

	// ボタン押下時に対応する画面へ
	public void onClick(View v) {
		// next stays null for any other view id, so such a click starts nothing.
		Class<?> next = null;
		if (v.getId() == R.id.new_button) {
			next = QuizTabActivity.class;
		} else if (v.getId() == R.id.test_button) {
			next = QuizTestActivity.class;
		} else if (v.getId() == R.id.test_list_button) {
			next = QuizTestlistActivity.class;
		} else if (v.getId() == R.id.bookmark_button) {
			next = QuizBookmarkActivity.class;
		} else if (v.getId() == R.id.pre_button) {
			next = QuizPreActivity.class;
		}
		if (next != null) {
			// The intent is explicit and carries no extras, so each target screen opens in its
			// default state.
			startActivity(new Intent(this, next));
		}
	}
}
