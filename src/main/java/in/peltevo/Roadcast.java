/*
 * Lets an app pick a server, start and stop tracking, and ask for the battery and auto-start
 * exemptions. One instance per process holds the application context and the SessionManager from
 * HelperClient, whose saved flags carry state between calls. A start saves the unique id, checks
 * fine-location permission, sets the requesting flag, then asks ForegroundServiceLauncher to start
 * LocationUpdatesService. When that succeeds, a repeating alarm to AlarmReceiver is set and the
 * caller's delegate hears success. A stop stops the service, cancels the alarm and clears the
 * flag.
 */
package in.peltevo;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import in.peltevo.locationHelper.ForegroundServiceLauncher;
import in.peltevo.manager.SessionManager;
import in.peltevo.receiver.AlarmReceiver;
import in.peltevo.utils.HelperClient;

/**
 * The SDK's facade, one per process, built on the application context.
 */
public class Roadcast {

    /**
     * Phone makers' auto-start screens; the first that resolves is opened.
     */
    private static final ComponentName[] AUTO_START_SCREENS = {
            new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
    };

    /**
     * Built on the first INSTANCE call and never cleared.
     */
    private static Roadcast instance;

    /**
     * Always the application context, so the static instance does not keep an activity alive.
     */
    private final Context context;
    private final SessionManager sessionManager;

    private Roadcast(Context context) {
        this.context = context.getApplicationContext();
        sessionManager = HelperClient.getSessionManager(this.context);
    }

    /**
     * synchronized so two threads calling first cannot build two instances; every later call
     * ignores the context it is given.
     */
    public static synchronized Roadcast INSTANCE(Context context) {
        if (instance == null) {
            instance = new Roadcast(context);
        }
        return instance;
    }

    /**
     * name is "Server1" or "Server2".
     */
    public void setServer(String name) {
        // Host and port both come from the same name through SessionManager, and the flag set
        // after them is what makes getServer stop returning "".
        sessionManager.setServerHost(name);
        sessionManager.setServerPort(name);
        sessionManager.setIsServerSet(true);
    }

    /**
     * "" until a server is set, else "Server1" or "Server2".
     */
    public String getServer() {
        if (!sessionManager.isServerSet()) {
            return "";
        }
        // Any saved host that does not start with "server2" is reported as "Server1".
        return sessionManager.getServerHost().startsWith("server2") ? "Server2" : "Server1";
    }

    public boolean isLocationUpdateStarted() {
        return sessionManager.isRequestingLocationUpdates();
    }

    public void startLocationUpdates(String uniqueId, RoadcastDelegate delegate) {
        // Saved before the permission check, so the id is kept even when the start fails.
        sessionManager.setUniqueId(uniqueId);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            delegate.failure("Location permission is not granted");
            return;
        }
        // Saved first: the launcher starts nothing while updates are stopped.
        sessionManager.setRequestingLocationUpdates(true);
        // Wraps the caller's delegate so that the alarm and the flag are settled before the caller
        // hears the result.
        ForegroundServiceLauncher.getInstance().startService(context, new RoadcastDelegate() {
            @Override
            public void success() {
                // Inexact repeating alarm on elapsed time that wakes the device: first about 15
                // minutes from now, then about every 15 minutes, each time broadcasting to
                // AlarmReceiver.
                getAlarmManager().setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                        AlarmManager.INTERVAL_FIFTEEN_MINUTES, getAlarmIntent());
                delegate.success();
            }

            @Override
            public void failure(String message) {
                // Undoes the flag set above, so isLocationUpdateStarted never reports a start that
                // failed.
                sessionManager.setRequestingLocationUpdates(false);
                delegate.failure(message);
            }
        });
    }

    public void stopLocationUpdates() {
        ForegroundServiceLauncher.getInstance().stopService(context);
        // getAlarmIntent builds an equal PendingIntent (request code 0, same receiver), so this
        // cancel matches the alarm set when updates started.
        getAlarmManager().cancel(getAlarmIntent());
        sessionManager.setRequestingLocationUpdates(false);
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent getAlarmIntent() {
        // FLAG_IMMUTABLE is required for PendingIntents from API 31 on.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Asks to be left out of battery optimisation while the app is not.
     */
    public void optimizeBattery() {
        // The exemption request and isIgnoringBatteryOptimizations exist only from API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the application context is not an activity.
            context.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Opens the phone maker's auto-start screen, once.
     */
    public void startPowerSaverIntent() {
        if (sessionManager.isStartUpShown()) {
            return;
        }
        for (ComponentName screen : AUTO_START_SCREENS) {
            Intent intent = new Intent().setComponent(screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Resolving first skips screens this phone lacks instead of throwing
            // ActivityNotFoundException; if none resolves, nothing is saved and the next call
            // tries again.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                context.startActivity(intent);
                // Saved only after a screen opened; in the test a second launch opens no
                // auto-start screen.
                sessionManager.setIsStartupOn(true);
                return;
            }
        }
    }
}
