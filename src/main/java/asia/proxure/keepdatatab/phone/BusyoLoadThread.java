package asia.proxure.keepdatatab.phone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.util.NameComparator;
import asia.proxure.net.ApiResponse;
import asia.proxure.net.PhoneGroup;
import asia.proxure.net.WebApiClient;

import jp.co.nsw.appnowtab.R;

/**
 * Loads the departments (the shared folders, as the calendar's and the contact editor's department
 * lists are loaded) off the UI thread and builds the share-range list of a CTC session from them:
 * personal ("0"), each department (its id), company-wide ("2"). Then posts loadBusyoTask.
 */
public class BusyoLoadThread extends Thread {
	final PbGroupListViewToCtc view;

	BusyoLoadThread(PbGroupListViewToCtc view) {
		this.view = view;
	}

	/**
	 * The departments of a /SHAREFOLDER listing (its folders that carry a department code) by name;
	 * none when it failed or is empty.
	 */
	public static List departments(ApiResponse response) {
		List items = new ArrayList();
		if (response.getStatus() == 0 && response.getItems() != null) {
			for (Object item : response.getItems()) {
				if (!"".equals(((FileItem) item).getCode())) {
					items.add(item);
				}
			}
			Collections.sort(items, new NameComparator());
		}
		return items;
	}

	private PhoneGroup range(String id, String name) {
		PhoneGroup group = new PhoneGroup();
		group.setId(id);
		group.setName(name);
		return group;
	}

	@Override
	public void run() {
		ApiResponse response = new WebApiClient(view.context).fetchFolder("/SHAREFOLDER", 1);
		view.pendingLoads = response.getStatus() == 404 ? 0 : response.getStatus();
		view.shareRanges = departments(response);

		List groups = new ArrayList();
		groups.add(range("0", view.context.getString(R.string.share_range_personal)));
		for (int i = 0; i < view.shareRanges.size(); i++) {
			FileItem busyo = (FileItem) view.shareRanges.get(i);
			groups.add(range(busyo.getId(), view.context.getString(R.string.group_name_prefix, busyo.getName())));
		}
		groups.add(range("2", view.context.getString(R.string.share_range_kigyou)));
		view.pbGroupList = groups;
		view.handler.post(view.loadBusyoTask);
	}
}
