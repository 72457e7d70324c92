/*
 * Receives location updates for a LocationHelper. The first fix is copied into LocationHelper's
 * static latitude and longitude, status becomes 0, and updates stop through the owner. Provider
 * status changes are only logged, and enable and disable events are ignored.
 */
package asia.proxure.keepdatatab.util;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

class LocationUpdateListener implements LocationListener
{

    final LocationHelper owner;

    LocationUpdateListener(LocationHelper helper)
    {
        owner = helper;
    }

    @Override
    public void onLocationChanged(Location location) {


        LocationHelper.latitude = location.getLatitude();
        LocationHelper.longitude = location.getLongitude();

        Logger.logError("AppNow", "Latitude2 = " + LocationHelper.latitude + "\nLongitude2 = " + LocationHelper.longitude);

        LocationHelper.status = 0;

        // Stopping here makes each request one-shot, so requestLocation must be called again to
        // get a newer position.
        owner.stopUpdates();
    }

    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // 状態が変化した
        switch (status) {
            case LocationProvider.AVAILABLE:
                Logger.logDebug("AppNow", "status = AVAILABLE");
                break;
            case LocationProvider.OUT_OF_SERVICE:
                Logger.logDebug("AppNow", "status = OUT_OF_SERVICE");
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                Logger.logDebug("AppNow", "status = TEMPORARILY_UNAVAILABLE");
                break;
        }
    }
}
