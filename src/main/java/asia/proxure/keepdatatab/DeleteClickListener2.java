package asia.proxure.keepdatatab;

import android.content.DialogInterface;

//削除
class DeleteClickListener2 implements DialogInterface.OnClickListener {
	/**
	 * Reports index 1 for the neutral Delete button.
	 */
	final DialogHelper h;

	DeleteClickListener2 (DialogHelper helper){
		h = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (h.pageListener != null) {
			h.pageListener.onIndexSelected(1);
		}
	}
}
