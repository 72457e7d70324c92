package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class PageChoiceListener implements DialogInterface.OnClickListener {
	PageChoiceListener(PageGotoClickListener2 listener) {
		this.listener = listener;
	}

	final PageGotoClickListener2 listener;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the 0-based list index, so index 0 is page 1.
		listener.owner.pageList.setCurrentPage(which + 1);
		listener.owner.loadInBackground();
		dialog.dismiss();
	}
}
