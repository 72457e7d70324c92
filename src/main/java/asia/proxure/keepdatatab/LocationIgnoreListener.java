package asia.proxure.keepdatatab;

import android.content.DialogInterface;

/**
 * "Ignore" on the location-settings prompt: the picture is saved without its location.
 */
class LocationIgnoreListener implements DialogInterface.OnClickListener {

	final AlbumPageView albumPageView;

	LocationIgnoreListener(AlbumPageView albumPageView) {
		this.albumPageView = albumPageView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		albumPageView.commentHelper.setStored(false);
		albumPageView.saveImage();
	}
}
