/*
 * Passes the group behind a tapped child row to the screen's pbSearchListener, which then shows
 * that group's contacts.
 */
package asia.proxure.keepdatatab.phone;

import android.view.View;
import android.widget.ExpandableListView;

import asia.proxure.net.PhoneGroup;

/**
 * A group tapped in the list: the screen shows the group's contacts.
 */
class PbGroupChildClickListener implements ExpandableListView.OnChildClickListener {
	final PbGroupListView view;

	PbGroupChildClickListener(PbGroupListView view) {
		this.view = view;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View row, int groupPosition, int childPosition, long id) {
		// With no listener the tap does nothing, but it is still consumed.
		if (view.pbSearchListener != null) {
			view.pbSearchListener.onGroupSelected((PhoneGroup) view.listAdapter.getChild(groupPosition, childPosition));
		}
		// Returning true tells ExpandableListView that the click is handled.
		return true;
	}
}
