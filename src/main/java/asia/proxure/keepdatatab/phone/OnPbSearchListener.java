package asia.proxure.keepdatatab.phone;

import asia.proxure.net.PhoneGroup;

/**
 * How a group list tells the phone book screen about itself: it is being (re)loaded, or a group
 * was picked to show its contacts.
 */
public interface OnPbSearchListener {
	void onSearch();

	void onGroupSelected(PhoneGroup group);
}
