package asia.proxure.keepdatatab;

import android.content.DialogInterface;

import java.util.List;

class SortChoiceListener2 implements DialogInterface.OnClickListener {
	SortChoiceListener2(SearchResultView owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	final SearchResultView owner;
	private final List items;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes the sort list that built the dialog; its type is the sort id (300-307).
		owner.applyViewSetting(((ListItem) items.get(which)).getType());
		dialog.dismiss();
	}
}
