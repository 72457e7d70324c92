package asia.proxure.keepdatatab.calendar;

import android.view.View;

/*
 * リスト行ボタンハンドラ
 */
public interface RowClickListener {

	/** タップ時 */
	void onRowClick(View view, int position);
}
