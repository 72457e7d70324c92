/*
 * Adapter for the memo list, built anew by MemoListUpdater after each load. In normal mode row 0
 * is a "new note" row headed by the title, and memos start at row 1. In category mode every row is
 * an item. At the year and month levels a row shows a formatted label; memo rows show the modified
 * time, the name and a drop-menu button. Each row gets fresh click listeners carrying its
 * position, which route back to the controller.
 */
package asia.proxure.keepdatatab.memo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import asia.proxure.keepdatatab.util.FileUtils;

import jp.co.nsw.appnowtab.R;

/**
 * ファイル リストアイテム表示用アダプター
 *
 */
class MemoListAdapter extends BaseAdapter {

	final MemoListController controller;

	private Context context;
	
	private List items;

	/**
	 * Heading for the new-note row at position 0. MemoListUpdater sets it to the binder's root
	 * path.
	 */
	private String title = "";
	private LayoutInflater inflater;

	/**
	 * This must match the controller's mode, because it decides whether row positions are shifted
	 * by one.
	 */
	boolean categoryMode = false;

	public MemoListAdapter(MemoListController controller, Context context,
			List items) {
		super();
		this.controller = controller;
		this.context = context;
		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	void setTitle(String title) {
		this.title = title;
	}

	void setCategoryMode(boolean mode) {
		this.categoryMode = mode;
	}

	/**
	 * Names of 35 or more characters keep only the part from index 35 on, e.g. a 40-character name
	 * shows its last 5. Shorter names are only normalized.
	 */
	private String formatTitle(String itemName) {
		if (itemName.length() >= 35) {
			itemName = itemName
					.substring(35);
		}
		return FileUtils.normalize(itemName);
	}

	/**
	 * In normal mode position 0 is the new-note row, so position 3 maps to items[2]. Calling this
	 * with 0 in normal mode would ask for index -1.
	 */
	public asia.proxure.keepdatatab.FileItem getMemoAt(int position) {
		if (this.categoryMode) {
			return (asia.proxure.keepdatatab.FileItem) this.items.get(position);
		}
		return (asia.proxure.keepdatatab.FileItem) this.items.get(position - 1);
	}

	/**
	 * In normal mode it adds one row for the new-note row, e.g. 4 memos give 5 rows.
	 */
	public int getCount() {
		if (this.categoryMode) {
			return this.items.size();
		}
		return this.items.size() + 1;
	}

	public Object getItem(int position) {
		return getMemoAt(position);
	}

	public long getItemId(int position) {
		return (long) position;
	}

	// 指定位置の View を構築して返す
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.bindermemolist_row,
					null);
		}
		// This stays null only for the normal-mode new-note row, which is the only branch below
		// that does not read it.
		asia.proxure.keepdatatab.FileItem uplodItem = null;
		if (this.categoryMode) {
			uplodItem = (asia.proxure.keepdatatab.FileItem) this.items.get(position);
		} else if (position >= 1) {
			uplodItem = (asia.proxure.keepdatatab.FileItem) this.items.get(position - 1);
		}
		TextView topText = (TextView) convertView.findViewById(R.id.toptext);
		TextView bottomText = (TextView) convertView
				.findViewById(R.id.bottomtext);
		ImageButton tvDropMenu = (ImageButton) convertView
				.findViewById(R.id.ibDropMenu);
		// The drop menu starts hidden because rows are recycled, and only the memo-row branch
		// turns it back on.
		tvDropMenu.setVisibility(View.GONE);
		// At the top two category levels each row is a year or month folder and is shown as a
		// plain link label.
		if (this.categoryMode && this.controller.pathSegments.size() <= 1) {
			String label;
			// At the year level the label comes from formatRange with the year format. At the
			// month level Japanese locales use the month format with the chosen year; others use
			// getMonthLabel, which needs a numeric name.
			if (this.controller.pathSegments.size() == 0) {
				label = FileUtils.formatRange(uplodItem.getName(), "1", "1",
						this.context.getString(R.string.year_jp));
			} else if (Locale.JAPAN.getLanguage()
					.equals(Locale.getDefault().getLanguage())) {
				label = FileUtils
						.formatRange(
								(String) this.controller.pathSegments.get(0),
								uplodItem.getName(),
								"1",
								this.context
										.getString(R.string.binder_month_format));
			} else {
				label = FileUtils.getMonthLabel(Integer
						.valueOf(uplodItem.getName()));
			}
			topText.setText(label);
            topText.setTextColor(context.getResources().getColor(R.color.links_blue));
			topText.setPadding(0, 16, 0, 16);
			bottomText.setVisibility(View.GONE);
		} else if (position != 0 || this.categoryMode) {
			String label = FileUtils.formatDate(
					uplodItem.getModified(),
					this.context.getString(R.string.binder_note_update_time));
			topText.setText(label);
			bottomText.setText(formatTitle(uplodItem.getName()));
            bottomText.setTextColor(Color.BLACK);
			tvDropMenu.setVisibility(View.VISIBLE);
		} else {
			topText.setText(this.title);
			bottomText.setText(this.context
					.getString(R.string.binder_new_note) + " "
					+ this.context.getString(R.string.greater_than));
            bottomText.setTextColor(context.getResources().getColor(R.color.links_blue));
		}
		// The listeners are rebound on every call because a recycled view may now stand for a
		// different position.
		convertView.setOnClickListener(new MemoItemClickListener(this, position));
		tvDropMenu.setOnClickListener(new MemoItemMenuClickListener(this,
				position));
		return convertView;
	}
}
