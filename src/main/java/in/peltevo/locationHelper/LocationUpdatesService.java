/*
 * Foreground service whose lifetime bounds continuous GPS tracking. onCreate creates the
 * notification channel, goes foreground, and starts the position provider from HelperClient.
 * onDestroy stops that provider.
 */
package in.peltevo.locationHelper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import in.peltevo.utils.HelperClient;

/**
 * The foreground tracking service: GPS updates run while it lives.
 */
public class LocationUpdatesService extends Service {

    private static final String CHANNEL_ID = "location_updates";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26, where a notification without one is not
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Location updates",
                    NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // Called in onCreate so it happens soon enough after startForegroundService.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle("Location updates are on")
                .setOngoing(true)
                .build());
        HelperClient.getLiveTrackingPositionProvider(this).startLocationUpdates();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; onCreate then
        // restarts the GPS updates.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stopped before super.onDestroy so no fixes arrive after the service is gone.
        HelperClient.getLiveTrackingPositionProvider(this).stopLocationUpdates();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
