package asia.proxure.keepdatatab;

import android.content.DialogInterface;

/**
 * Cancel of the image-quality dialog: the stored quality stays, the choice is dropped.
 */
class QualityCancelListener implements DialogInterface.OnClickListener {

	final AlbumPageView pview;

	QualityCancelListener(AlbumPageView pview) {
		this.pview = pview;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		pview.qualityGroup = null;
		dialog.dismiss();
	}
}
