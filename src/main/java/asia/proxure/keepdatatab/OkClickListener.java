package asia.proxure.keepdatatab;

import android.content.DialogInterface;

/**
 * Reports index 0 when the message dialog's OK is pressed.
 */
class OkClickListener implements DialogInterface.OnClickListener{

	final DialogHelper host;

	/** Set instead of host for ClipboardStore's result message. */
	ClipboardStore store = null;

	OkClickListener(DialogHelper helper){
		host = helper;
	}

	/** OK of the paste result message: the reasons were read, the paste finishes. */
	OkClickListener(ClipboardStore clipboardStore){
		host = null;
		store = clipboardStore;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (store != null) {
			store.messages.clear();
			store.closeRunnable.run();
		} else if (host.pageListener != null) {
			host.pageListener.onIndexSelected(0);
		}
	}
}
