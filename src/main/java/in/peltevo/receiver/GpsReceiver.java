/*
 * Reacts to a broadcast by starting the ForegroundServiceLauncher service only while the GPS
 * provider is enabled. It then calls getSingleLocation on the shared GetCurrentLocation whatever
 * the provider state.
 */
package in.peltevo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import in.peltevo.RoadcastDelegate;
import in.peltevo.locationHelper.ForegroundServiceLauncher;
import in.peltevo.locationHelper.GetCurrentLocation;
import in.peltevo.utils.HelperClient;

public class GpsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Ensures the shared session manager is initialised
        HelperClient.getSessionManager(context);
        // The platform LocationManager is used here only to test whether the GPS provider is on.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // When GPS is off, the service start is skipped, but the single-location call after this
        // block still runs.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            ForegroundServiceLauncher foregroundServiceLauncher = ForegroundServiceLauncher.getInstance();
            foregroundServiceLauncher.startService(context, new RoadcastDelegate() {
                @Override
                public void success() {

                }

                @Override
                public void failure(String message) {

                }
            });

        }
        // This comes from HelperClient's cache, so every broadcast works with the instance built
        // from the first context.
        GetCurrentLocation getCurrentLocation = HelperClient.getCurrentLocation(context);
        getCurrentLocation.getSingleLocation();

    }
}
