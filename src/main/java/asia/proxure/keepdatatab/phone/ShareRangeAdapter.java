/*
 * Adapter over a list of PhoneGroup objects for the share-range list. Each row uses the platform's
 * single-line layout to show the group's name, and the row id is its position.
 */
package asia.proxure.keepdatatab.phone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import asia.proxure.net.PhoneGroup;

/**
 * Rows of the share-range list: one name each.
 */
class ShareRangeAdapter extends BaseAdapter {
	final PbGroupListViewToCtc view;
	private final LayoutInflater inflater;
	/**
	 * Not final: setItems swaps it, and getCount, getItem and getView read it on every call.
	 */
	private List items;

	ShareRangeAdapter(PbGroupListViewToCtc view, Context context, List items) {
		this.view = view;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/** Only replaces the reference; the caller notifies the change. */
	void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id can point to a different group once the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused and only new rows are inflated, with attachToRoot false because
		// the list attaches the row itself.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(((PhoneGroup) items.get(position)).getName());
		return convertView;
	}
}
