/*
 * Handles an alarm broadcast by first preparing the shared session manager, then calling
 * getSingleLocation on the shared GetCurrentLocation, and finally asking the
 * ForegroundServiceLauncher singleton to start its service.
 */
package in.peltevo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.peltevo.RoadcastDelegate;
import in.peltevo.locationHelper.ForegroundServiceLauncher;
import in.peltevo.locationHelper.GetCurrentLocation;
import in.peltevo.utils.HelperClient;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ensures the shared session manager is initialised
        HelperClient.getSessionManager(context);
        // The same GetCurrentLocation is reused across broadcasts, because HelperClient caches the
        // one built from the first context it was given.
        GetCurrentLocation getCurrentLocation = HelperClient.getCurrentLocation(context);
        getCurrentLocation.getSingleLocation();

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
}
