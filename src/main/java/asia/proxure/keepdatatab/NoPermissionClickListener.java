package asia.proxure.keepdatatab;

import android.content.DialogInterface;

/**
 * OK of the no-permission message: that reason is done, the other ones are reported next.
 */
class NoPermissionClickListener implements DialogInterface.OnClickListener {

	final ClipboardStore manager;

	NoPermissionClickListener(ClipboardStore clipboardStore) {
		manager = clipboardStore;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		manager.messages.remove("NoPermission");
		manager.successRunnable.run();
	}
}
