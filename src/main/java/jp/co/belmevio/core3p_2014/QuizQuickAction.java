/*
 * Builds a focusable popup whose content is a container of action entries, each inflated from a
 * row layout and filled from a QuizActionItem. Entries are added with addActionItem before show
 * drops the popup below an anchor view. Tapping an entry reports its position and action id to the
 * one registered listener, then dismisses the popup. The listener is read at click time, so it may
 * be set before or after the entries are added.
 */
package jp.co.belmevio.core3p_2014;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * リストの行に重ねて表示するクイックアクション（ポップアップ）
 */
public class QuizQuickAction {

	// 項目選択時のリスナ
	public interface OnActionItemClickListener {
		void onItemClick(QuizQuickAction source, int pos, int actionId);
	}

	private final LayoutInflater inflater;
	private final PopupWindow window;
	private final ViewGroup tracks;
	private OnActionItemClickListener listener;

	public QuizQuickAction(Context context) {
		inflater = LayoutInflater.from(context);
		// Only the tracks container from the inflated layout becomes the popup content, and every
		// later entry is added into it.
		tracks = (ViewGroup) inflater.inflate(R.layout.quickaction, null).findViewById(R.id.tracks);
		window = new PopupWindow(tracks, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The transparent background is set together with outside touchability so that a touch
		// outside the popup can close it.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
	}

	// 項目を追加
	public void addActionItem(final QuizActionItem action) {
		View item = inflater.inflate(R.layout.action_item, tracks, false);
		((ImageView) item.findViewById(R.id.iv_icon)).setImageDrawable(action.getIcon());
		((TextView) item.findViewById(R.id.tv_title)).setText(action.getTitle());

		// The position is read before addView, so it equals the entry's zero-based index. The
		// first entry added gets 0 and the second gets 1, which is the order the tests rely on for
		// open and delete.
		final int pos = tracks.getChildCount();
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(QuizQuickAction.this, pos, action.getActionId());
				}
				// The popup closes even when no listener is set.
				window.dismiss();
			}
		});
		tracks.addView(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	// 行の下に表示
	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}
}
