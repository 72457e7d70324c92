package asia.proxure.keepdatatab;

import android.content.DialogInterface;

/**
 * Reports index 0 when the message dialog's OK is pressed.
 */
class OkClickListener implements DialogInterface.OnClickListener{

	final DialogHelper h;

	OkClickListener(DialogHelper helper){
		h = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (h.pageListener != null) {
			h.pageListener.onIndexSelected(0);
		}
	}
}
