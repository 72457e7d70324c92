/*
 * Feeds an expandable list from two parallel lists: groups holds one header string per bucket, and
 * groupList holds, at the same index, the list of PhoneGroup rows under that header. Headers use
 * the platform's simple expandable item layout. Child rows inflate list_com_row with the group's
 * name, comment and owner. Each child row tags its menu area with its PhoneGroup, so the one
 * shared item listener can tell which group was tapped. setData swaps both lists together, because
 * they must keep the same length and order.
 */
package asia.proxure.keepdatatab.phone;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import asia.proxure.net.PhoneGroup;

import jp.co.nsw.appnowtab.R;

/**
 * The bucketed group list: a header per bucket (personal, each department, company-wide) over its
 * groups; a group row's menu button goes to the item listener.
 */
class PbGroupListAdapter extends BaseExpandableListAdapter {
	final PbGroupListView view;
	private final LayoutInflater inflater;
	private List groups;
	private List groupList;
	/**
	 * Stays null until setItemListener is called; rows bound before that keep whatever listener
	 * they had when bound.
	 */
	PbGroupItemListener itemListener = null;

	PbGroupListAdapter(PbGroupListView view, Context context, List groups, List groupList) {
		this.view = view;
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
		this.groupList = groupList;
	}

	/** Only replaces the references; the caller notifies the change. */
	void setData(List groups, List groupList) {
		this.groups = groups;
		this.groupList = groupList;
	}

	void setItemListener(PbGroupItemListener listener) {
		this.itemListener = listener;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The bucket index is shared with groups, so groupList needs an entry at every header
		// position or this get throws IndexOutOfBoundsException.
		return ((List) groupList.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((List) groupList.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds reports false, so the list does not rely on
		// them across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child position is returned, so children in different buckets share ids; stable
		// ids are off, so the list does not rely on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent without attaching gives the header layout params from the
			// list, which attaches the view itself.
			convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText((String) groups.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Recycled rows keep earlier text, so every field is set on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_com_row, null);
		}
		PhoneGroup group = (PhoneGroup) getChild(groupPosition, childPosition);

		TextView topText = (TextView) convertView.findViewById(R.id.toptext);
		// The bold face is set on every bind, like the texts, so a recycled row never shows
		// another style.
		topText.setTypeface(Typeface.DEFAULT_BOLD);
		topText.setText(group.getName());
		((TextView) convertView.findViewById(R.id.middletext)).setText(group.getComment());
		((TextView) convertView.findViewById(R.id.bottomtext)).setText(group.getOwnerName());

		LinearLayout dropMenu = (LinearLayout) convertView.findViewById(R.id.llDropMenu);
		((ImageView) convertView.findViewById(R.id.ivDropMenu)).setVisibility(View.VISIBLE);
		// The clicked view carries the PhoneGroup itself, so the listener needs no position
		// lookup.
		dropMenu.setTag(group);
		dropMenu.setOnClickListener(itemListener);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
