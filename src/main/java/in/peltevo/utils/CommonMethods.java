/*
 * Battery and date helpers that saveLocation uses.
 */
package in.peltevo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers for the tracking code. The battery is read from the sticky battery intent.
 */
public class CommonMethods {

    /**
     * The sticky battery intent, or null when there is none; read it once for both helpers below.
     */
    public Intent getBatteryIntent(Context context) {
        // A null receiver registers nothing and returns the last sticky battery broadcast.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Battery level in percent, or -1 when it is not known.
     */
    public float getBatteryLevel(Intent battery) {
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Example: level 45 of scale 50 gives 90.0; a missing level or a scale of 0 gives -1
        // instead of dividing by zero.
        return level < 0 || scale <= 0 ? -1 : level * 100f / scale;
    }

    public boolean isCharging(Intent battery) {
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging; a null intent gives -1 and so false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public boolean isSameDay(long firstMillis, long secondMillis) {
        // Both times are formatted as calendar days in the default time zone: 23:59 and 00:01 the
        // next morning differ. Locale.US keeps the digits the same on every device.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return day.format(new Date(firstMillis)).equals(day.format(new Date(secondMillis)));
    }
}
