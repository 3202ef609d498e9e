/*
 * Holds one quick-action entry: an integer id that is handed back to the click listener, a title
 * and an icon, all set only by the constructor.
 */
package jp.co.belmevio.core3p_2014;

import android.graphics.drawable.Drawable;

/**
 * クイックアクションの一項目（ID、表示名、アイコン）
 */
public class QuizActionItem {
	private int actionId;
	private String title;
	private Drawable icon;

	public QuizActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
