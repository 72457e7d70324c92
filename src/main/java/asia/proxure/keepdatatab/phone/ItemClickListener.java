package asia.proxure.keepdatatab.phone;

import android.view.View;
import android.widget.AdapterView;

import asia.proxure.net.PhoneBookEntry;

/**
 * A tapped entry opens in the editor, editable or read-only as showShareMenu decides.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	final PbListView owner;

	ItemClickListener(PbListView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		owner.showShareMenu((PhoneBookEntry) owner.listAdapter.getItem(position));
	}
}
