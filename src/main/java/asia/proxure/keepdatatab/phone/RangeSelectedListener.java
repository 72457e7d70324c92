package asia.proxure.keepdatatab.phone;

import android.view.View;
import android.widget.AdapterView;

/**
 * The group editor's share range: the department shows for range "1", the share box hides for
 * range "0".
 */
class RangeSelectedListener implements AdapterView.OnItemSelectedListener {
	final PbGroupListView view;

	RangeSelectedListener(PbGroupListView view) {
		this.view = view;
	}

	@Override
	public void onItemSelected(AdapterView parent, View row, int position, long id) {
		String range = view.rangeCode(position);
		int busyo = "1".equals(range) ? View.VISIBLE : View.GONE;
		view.busyoLabel.setVisibility(busyo);
		view.busyoSpinner.setVisibility(busyo);
		view.sharedCheckBox.setVisibility("0".equals(range) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		// a spinner with items always keeps a selection
	}
}
