/*
 * Starts and stops LocationUpdatesService as a foreground service and reports the start's outcome
 * through a RoadcastDelegate.
 */
package in.peltevo.locationHelper;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import in.peltevo.RoadcastDelegate;
import in.peltevo.utils.HelperClient;

/**
 * Starts and stops the foreground tracking service, LocationUpdatesService.
 */
public class ForegroundServiceLauncher {

    private static final ForegroundServiceLauncher INSTANCE = new ForegroundServiceLauncher();

    public static ForegroundServiceLauncher getInstance() {
        return INSTANCE;
    }

    /**
     * Starts nothing while location updates are stopped, so that a receiver cannot undo a stop.
     */
    public void startService(Context context, RoadcastDelegate delegate) {
        // Reads the saved flag, so Roadcast must set it before calling; a stop clears it and
        // blocks later starts until the next explicit start.
        if (!HelperClient.getSessionManager(context).isRequestingLocationUpdates()) {
            delegate.failure("Location updates are stopped");
            return;
        }
        try {
            // From API 26 this requires the service to call startForeground soon;
            // LocationUpdatesService does so in onCreate.
            ContextCompat.startForegroundService(context, new Intent(context, LocationUpdatesService.class));
        } catch (RuntimeException e) {
            delegate.failure(e.getMessage());
            return;
        }
        // Success means the start request was accepted, not that a fix has arrived.
        delegate.success();
    }

    public void stopService(Context context) {
        context.stopService(new Intent(context, LocationUpdatesService.class));
    }
}
