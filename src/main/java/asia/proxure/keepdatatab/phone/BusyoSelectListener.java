package asia.proxure.keepdatatab.phone;

import android.view.View;
import android.widget.AdapterView;

import asia.proxure.keepdatatab.FileItem;

/**
 * The editor's department: while the department row shows (range "1"), the group choices are the
 * groups of the chosen department.
 */
class BusyoSelectListener implements AdapterView.OnItemSelectedListener {
	final PbListView owner;

	BusyoSelectListener(PbListView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		if (owner.groupList == null || owner.busyoList == null || position >= owner.busyoList.size()
				|| ((View) owner.busyoSpinner.getParent()).getVisibility() != View.VISIBLE) {
			return;
		}
		String code = ((FileItem) owner.busyoList.get(position)).getCode();
		owner.fillGroupSpinner(owner.filterGroupsBySubCategory(code, owner.filterGroupsByCategory("1", owner.groupList)), false);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		// a spinner with items always keeps a selection
	}
}
