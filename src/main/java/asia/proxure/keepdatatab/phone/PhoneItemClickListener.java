package asia.proxure.keepdatatab.phone;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.List;

import asia.proxure.net.PhoneBookEntry;

/**
 * A number picked from the entry's call menu: opens the call screen, which dials it. The call
 * screen gets its own entry holding the picked number, so the listed entry stays as it is.
 */
class PhoneItemClickListener implements DialogInterface.OnClickListener {
	final PbListView owner;
	private final PhoneBookEntry entry;
	private final List numbers;

	PhoneItemClickListener(PbListView owner, PhoneBookEntry entry, List numbers) {
		this.owner = owner;
		this.entry = entry;
		this.numbers = numbers;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PhoneBookEntry pbData = new PhoneBookEntry();
		pbData.setLastName(entry.getLastName());
		pbData.setFirstName(entry.getFirstName());
		pbData.setCompany(entry.getCompany());
		pbData.setPhoto(entry.getPhotoId());
		pbData.setPhoneNumber((String) numbers.get(which));
		Intent intent = new Intent(owner.context, PbIncomingActivity.class);
		intent.putExtra("PB_DATA", pbData);
		owner.context.startActivity(intent);
	}
}
