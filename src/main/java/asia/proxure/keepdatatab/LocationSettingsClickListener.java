/*
 * Opens the system location settings screen from a dialog button on AlbumPageView. If no activity
 * on the device can handle that settings intent, nothing opens and LocationHelper.status is set to
 * 2 instead.
 */
package asia.proxure.keepdatatab;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import asia.proxure.keepdatatab.util.LocationHelper;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {
	
	final AlbumPageView albumPageView;
	
	LocationSettingsClickListener(AlbumPageView albumPageView) {
		this.albumPageView = albumPageView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    try {
	    	Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    	albumPageView.startActivity(intent);
	    } catch (ActivityNotFoundException e) {
	    	LocationHelper.status = 2;
	    }
	}
}
