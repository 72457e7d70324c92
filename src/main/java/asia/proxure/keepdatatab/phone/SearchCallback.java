package asia.proxure.keepdatatab.phone;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;

import asia.proxure.keepdatatab.ListItem;
import asia.proxure.keepdatatab.PopupItemCallback;
import asia.proxure.keepdatatab.PopupMenuWindow;
import asia.proxure.net.PhoneBookEntry;

/**
 * A row's menu button (its tag holds the row): shows the entry's actions (call, mail, map,
 * homepage, edit or show, delete; PbListView.buildDetailItems) and runs the one picked.
 */
class SearchCallback implements View.OnClickListener, PopupItemCallback {
	final PbListView owner;
	private PhoneBookEntry entry = null;
	private List items = null;

	SearchCallback(PbListView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		entry = (PhoneBookEntry) owner.listAdapter.getItem(((Integer) v.getTag()).intValue());
		items = owner.buildDetailItems(entry);
		PopupMenuWindow popup = new PopupMenuWindow(owner.context, v);
		popup.setItems(items);
		popup.showList(200, 16.0F);
		popup.setItemCallback(this);
	}

	@Override
	public void onItemSelected(int position, long key) {
		switch (((ListItem) items.get(position)).getType()) {
		case 30:
			owner.showItemMenu(entry);
			break;
		case 12:
			owner.showAddressMenu(entry);
			break;
		case 31:
			owner.setupWebView(entry);
			break;
		case 32:
			try {
				owner.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.getUrl())));
			} catch (ActivityNotFoundException e) {
				// no browser for this address
			}
			break;
		case 5:
			owner.showShareMenu(entry);
			break;
		case 7:
			owner.confirmDelete(entry);
			break;
		default:
			break;
		}
	}
}
