package asia.proxure.keepdatatab.phone;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * The editor's share range: the department row shows for range "1", the share box hides for
 * range "0", and the group choices follow the range.
 */
class RangeSelectListener implements AdapterView.OnItemSelectedListener {
	final PbListView owner;
	private final LinearLayout busyoLayout;

	RangeSelectListener(PbListView owner, LinearLayout busyoLayout) {
		this.owner = owner;
		this.busyoLayout = busyoLayout;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		String range = owner.rangeValue(position);
		busyoLayout.setVisibility("1".equals(range) ? View.VISIBLE : View.GONE);
		owner.shareCheck.setVisibility("0".equals(range) ? View.GONE : View.VISIBLE);
		owner.fillGroupSpinner(GroupSelectListener.choices(owner, range), false);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		// a spinner with items always keeps a selection
	}
}
