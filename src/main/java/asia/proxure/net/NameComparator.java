/*
 * Orders PhoneGroup objects by name: both names are passed through FileUtils.normalize and then
 * compared ignoring case. compare simply delegates to compareByName.
 */
package asia.proxure.net;

import java.util.Comparator;

import asia.proxure.keepdatatab.util.FileUtils;

class NameComparator implements Comparator<PhoneGroup> {
	final WebApiClient client;

	NameComparator(WebApiClient client) {
		this.client = client;
	}

	public int compareByName(PhoneGroup a, PhoneGroup b) {
		return FileUtils.normalize(a.getName()).compareToIgnoreCase(
				FileUtils.normalize(b.getName()));
	}

	@Override
	public int compare(PhoneGroup lhs, PhoneGroup rhs) {
		return compareByName(lhs, rhs);
	}
}
