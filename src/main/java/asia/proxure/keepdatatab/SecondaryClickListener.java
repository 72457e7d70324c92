package asia.proxure.keepdatatab;

import android.content.DialogInterface;

/**
 * Reports index 2 when logout is cancelled.
 */
class SecondaryClickListener implements DialogInterface.OnClickListener{

	final DialogHelper h;

	SecondaryClickListener(DialogHelper helper){
		h = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (h.pageListener != null) {
			h.pageListener.onIndexSelected(2);
		}
	}
}
