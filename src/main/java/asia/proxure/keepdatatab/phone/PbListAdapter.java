/*
 * Binds a list of PhoneBookEntry objects to list_com_row rows. The bold display name goes on top.
 * The middle line puts the share range label in brackets before the company. The first number goes
 * at the bottom. Each row's menu area is tagged with its position as an Integer and gets the
 * search callback as its click listener, so the callback finds the entry from that position.
 */
package asia.proxure.keepdatatab.phone;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.PhoneBookEntry;

import jp.co.nsw.appnowtab.R;

/**
 * Rows of the phone book: name, company and share range, first number; the row's menu button goes
 * to the search callback.
 */
class PbListAdapter extends BaseAdapter {
	final PbListView owner;
	private final Context context;
	private final LayoutInflater inflater;
	private List items;
	/**
	 * Null until setSearchCallback; rows bound earlier keep the listener they had.
	 */
	SearchCallback searchCallback = null;

	PbListAdapter(PbListView owner, Context context, List items) {
		this.owner = owner;
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	/** Only replaces the reference; the caller notifies the change. */
	void setItems(List items) {
		this.items = items;
	}

	void setSearchCallback(SearchCallback callback) {
		this.searchCallback = callback;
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
		// The id is just the position, so it changes whenever setItems swaps in a reordered list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep earlier text, so every field is set on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_com_row, null);
		}
		PhoneBookEntry entry = (PhoneBookEntry) items.get(position);

		TextView topText = (TextView) convertView.findViewById(R.id.toptext);
		topText.setTypeface(Typeface.DEFAULT_BOLD);
		topText.setText(entry.getDisplayName());

		TextView middleText = (TextView) convertView.findViewById(R.id.middletext);
		// The share range code is turned into display text by ResourceLookup; a range whose text
		// is T and a company C give "[T] C".
		middleText.setText("[" + ResourceLookup.getShareRangeText(context, entry.getShareRange()) + "] "
				+ entry.getCompany());

		TextView bottomText = (TextView) convertView.findViewById(R.id.bottomtext);
		bottomText.setText(entry.getNumber1());

		LinearLayout dropMenu = (LinearLayout) convertView.findViewById(R.id.llDropMenu);
		ImageView dropMenuIcon = (ImageView) convertView.findViewById(R.id.ivDropMenu);
		dropMenuIcon.setVisibility(View.VISIBLE);
		// The tag is the row's position, so whoever receives the click must resolve it against the
		// same items list this adapter is showing.
		dropMenu.setTag(Integer.valueOf(position));
		dropMenu.setOnClickListener(searchCallback);
		return convertView;
	}
}
