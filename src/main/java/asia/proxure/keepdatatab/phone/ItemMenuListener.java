package asia.proxure.keepdatatab.phone;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

/**
 * A mail address picked from the entry's mail menu: opens a mail app addressed to it.
 */
class ItemMenuListener implements DialogInterface.OnClickListener {
	final PbListView owner;
	private final List mails;

	ItemMenuListener(PbListView owner, List mails) {
		this.owner = owner;
		this.mails = mails;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mails.get(which)));
		try {
			owner.context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no mail app on the device
		}
	}
}
