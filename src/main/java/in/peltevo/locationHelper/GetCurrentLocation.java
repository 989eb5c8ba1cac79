/*
 * Asks the GPS provider for one current fix and passes it into the same save-and-send path as the
 * tracking service.
 */
package in.peltevo.locationHelper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import in.peltevo.utils.HelperClient;

/**
 * One GPS fix, handled like any fix of the tracking service.
 */
public class GetCurrentLocation {

    private final Context context;

    public GetCurrentLocation(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Does nothing without fine-location permission.
     */
    public void getSingleLocation() {
        // Checked here because the location call throws SecurityException without the permission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // No cancellation signal is passed, so the request cannot be cancelled. The result is
        // delivered on the main thread.
        LocationManagerCompat.getCurrentLocation(locationManager, LocationManager.GPS_PROVIDER, null,
                ContextCompat.getMainExecutor(context), location -> {
                    // The platform may deliver null when no fix can be had; then nothing is stored
                    // or sent.
                    if (location != null) {
                        HelperClient.getCommonServiceMethods().onLocationChanged(context, location);
                    }
                });
    }
}
