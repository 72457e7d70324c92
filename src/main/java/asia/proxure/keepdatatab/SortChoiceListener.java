package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class SortChoiceListener implements DialogInterface.OnClickListener {

	final AlbumPageView pview;

	SortChoiceListener(AlbumPageView pview) {
		this.pview = pview;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
    	// Stored as the quality setting; the value is -1 when no button is checked.
    	int no = pview.qualityGroup.getCheckedRadioButtonId();
    	pview.settings.setImageQuality(no);
	}

}
