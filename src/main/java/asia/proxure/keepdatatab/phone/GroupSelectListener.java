package asia.proxure.keepdatatab.phone;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import asia.proxure.keepdatatab.FileItem;
import asia.proxure.net.PhoneGroup;

/**
 * The editor's group choice. The first selection is the baseline hasChanges compares with. The
 * trailing "new group" slot opens the group editor (PbGroupListView, mode 1: the range is fixed);
 * once the group is saved the phone book reloads and RefreshTask selects the new group.
 */
class GroupSelectListener implements AdapterView.OnItemSelectedListener, OnDialogResultListener {
	final PbListView owner;

	GroupSelectListener(PbListView owner) {
		this.owner = owner;
	}

	/**
	 * The groups an entry of the given share range may belong to: those of the same range and,
	 * for a department range, of the entry's department.
	 */
	static List choices(PbListView owner, String range) {
		if (owner.groupList == null) {
			return new ArrayList();
		}
		List groups = owner.filterGroupsByCategory(range, owner.groupList);
		if ("1".equals(range)) {
			groups = owner.filterGroupsBySubCategory(departmentCode(owner), groups);
		}
		return groups;
	}

	/** The code of the entry's department (groups name departments by code, entries by id). */
	private static String departmentCode(PbListView owner) {
		String code = "";
		if (owner.busyoList != null) {
			for (int i = 0; i < owner.busyoList.size(); i++) {
				FileItem busyo = (FileItem) owner.busyoList.get(i);
				if (busyo.getId().equals(owner.entry.getBusyoId())) {
					code = busyo.getCode();
				}
			}
		}
		return code;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		if (owner.groupChoices.size() > 0 && position == owner.groupChoices.size()) {
			// the slot itself is no group: the choice goes back until the new group exists
			owner.groupSpinner.setSelection(Math.max(owner.savedGroupPos, 0));
			PhoneGroup group = new PhoneGroup();
			group.setRange(owner.entry.getShareRange());
			group.setBusyoCode(departmentCode(owner));
			group.setShared("0");
			PbGroupListView groupView = new PbGroupListView(owner.context, null);
			groupView.setOnDialogResultListener(this);
			groupView.showEditDialog(1, group);
		} else if (owner.savedGroupPos == -1) {
			owner.savedGroupPos = position;
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		// a spinner with items always keeps a selection
	}

	@Override
	public void onDialogResult(int code) {
		if (code == 0) {
			owner.getPhonebookList();
		}
	}
}
