/*
 * Gets a coarse, low-power position from the network provider and publishes it in public static
 * fields. requestLocation first cancels any earlier request. It then either reuses a recent last
 * known fix or registers a LocationUpdateListener. That listener fills the same fields on its
 * first fix and calls stopUpdates. status reports which outcome happened.
 */
package asia.proxure.keepdatatab.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.Date;

public class LocationHelper {

    /**
     * Outcome code: -1 until a result, 0 when coordinates are stored, 1 when the best enabled
     * provider is not the network one, 2 when no location service exists. It is static, so every
     * instance writes the same value.
     */
    public static int status = -1;
    /**
     * Stays 0 until the first fix. A later failed request leaves the previous coordinates in
     * place.
     */
    public static double latitude = 0;
    public static double longitude = 0;

    private Context context = null;

    private LocationManager locationManager;

    private LocationListener locationListener;


    public LocationHelper(Context context)
    {
        this.context = context;
        // Resets status so a result from an earlier request is not mistaken for this one.
        LocationHelper.status = -1;
    }

    /**
     * Package-private so the listener can end updates after its first fix. A second call does
     * nothing because both references are cleared.
     */
    final void stopUpdates()
    {
        if(locationManager != null)
        {
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
                locationListener = null;
            }
            locationManager = null;
        }
    }

    public void requestLocation()
    {
        stopUpdates();

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if(locationManager == null)
        {
            LocationHelper.status = 2;
            return;
        }

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setAltitudeRequired(false);

        // With enabledOnly set to true, getBestProvider returns an enabled provider or null. A
        // null result also fails the network check below.
        String provider = locationManager.getBestProvider(criteria, true);
        // only the network provider is used
        if (! LocationManager.NETWORK_PROVIDER.equals(provider))
        {
            LocationHelper.status = 1;
            stopUpdates();

            return;
        }

        Location location = locationManager.getLastKnownLocation(provider);

        if(location != null)
        {
            // Age is the current wall-clock milliseconds minus the fix's time. For example, a fix
            // 200000 ms old is reused, while one 400000 ms old falls through to a fresh request.
            long gNowTime = new Date().getTime();
            // a last known location up to five minutes old is reused
            if(gNowTime - location.getTime() <= 300000L)
            {
                LocationHelper.latitude = location.getLatitude();
                LocationHelper.longitude = location.getLongitude();

                Logger.logError("AppNow", "Latitude1 = " + LocationHelper.latitude + "\nLongitude1 = " + LocationHelper.longitude);

                LocationHelper.status = 0;

                return;
            }
        }

        // With no recent fix, updates are requested every 5000 ms with no minimum distance. status
        // stays -1 until the listener gets a location.
        locationListener = new LocationUpdateListener(this);
        locationManager.requestLocationUpdates(provider, 5000L, 0, locationListener);
    }
}
