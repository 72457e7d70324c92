/*
 * Dialog button listener that keeps a reference to the album page view it was built for.
 */
package asia.proxure.keepdatatab;

import android.content.DialogInterface;

class AlbumPageClickListener implements DialogInterface.OnClickListener {
	
	/**
	 * Set once by the constructor and never reassigned.
	 */
	final AlbumPageView albumView;
	
	AlbumPageClickListener(AlbumPageView albumView) {
		this.albumView = albumView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
