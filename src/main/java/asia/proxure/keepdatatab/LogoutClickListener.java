package asia.proxure.keepdatatab;

import android.content.DialogInterface;

/**
 * Reports index 0 when logout is confirmed.
 */
class LogoutClickListener implements DialogInterface.OnClickListener{

	final DialogHelper h;

	LogoutClickListener(DialogHelper helper){
		h = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (h.pageListener != null) {
			h.pageListener.onIndexSelected(0);
		}
	}
}
