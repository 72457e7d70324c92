/*
 * Choice handler of the search-type list: which indexes items, so items must be in the dialog's
 * row order, and that ListItem's type goes to owner.handleSearchOption.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

import java.util.List;

class SearchTypeListener implements DialogInterface.OnClickListener {
	SearchTypeListener(SearchResultView owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	final SearchResultView owner;
	private final List items;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 401 searches file names, 402 author names.
		owner.handleSearchOption(((ListItem) items.get(which)).getType());
	}
}
