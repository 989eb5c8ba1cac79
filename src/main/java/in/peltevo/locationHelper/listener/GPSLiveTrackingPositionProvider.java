/*
 * Continuous GPS tracking as a LocationListener. startLocationUpdates registers this object with
 * LocationManager; every fix is handed to CommonServiceMethods to be stored and sent.
 * stopLocationUpdates unregisters the same object.
 */
package in.peltevo.locationHelper.listener;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import in.peltevo.utils.HelperClient;

/**
 * Continuous GPS updates on the main looper while started; each fix goes to CommonServiceMethods.
 */
public class GPSLiveTrackingPositionProvider implements LocationListener {

    /**
     * Asks for at most one fix about every 10 seconds; the distance argument of 0 adds no movement
     * threshold.
     */
    private static final long MIN_TIME_MILLIS = 10_000;

    private final Context context;
    private final LocationManager locationManager;

    public GPSLiveTrackingPositionProvider(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Does nothing without fine-location permission.
     */
    public void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Registered on the main looper, so onLocationChanged, and with it the Realm write and
            // the sends, run on the main thread.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MILLIS, 0, this,
                    Looper.getMainLooper());
        }
    }

    public void stopLocationUpdates() {
        // Removes only the updates registered with this same listener object.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix is passed on unfiltered, whatever its accuracy.
        HelperClient.getCommonServiceMethods().onLocationChanged(context, location);
    }

    // Abstract before API 30, so they are kept for older devices.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
