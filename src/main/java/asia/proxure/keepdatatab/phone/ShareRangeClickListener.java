package asia.proxure.keepdatatab.phone;

import android.view.View;
import android.widget.AdapterView;

import asia.proxure.net.PhoneGroup;

/**
 * A share range or department picked in the list: the screen shows its contacts.
 */
class ShareRangeClickListener implements AdapterView.OnItemClickListener {
	final PbGroupListViewToCtc view;

	ShareRangeClickListener(PbGroupListViewToCtc view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView parent, View row, int position, long id) {
		// the footer row has no range
		if (position < view.adapter.getCount() && view.searchListener != null) {
			view.searchListener.onGroupSelected((PhoneGroup) view.adapter.getItem(position));
		}
	}
}
