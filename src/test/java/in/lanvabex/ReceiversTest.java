/*
 * Robolectric tests of how the SDK reacts to system broadcasts and to its own alarm: a boot
 * broadcast opens MainActivity in a new task, the alarm set by startLocationUpdates starts
 * LocationUpdatesService and lets a fix be stored until stopLocationUpdates cancels it, and a
 * providers-changed broadcast starts the service only while updates run. Every test starts from
 * the state setUp builds: SDK holders cleared, fine location granted, and a server address that
 * nothing answers.
 */
package in.lanvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import in.peltevo.Roadcast;
import in.peltevo.locationHelper.LocationUpdatesService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private ShadowApplication app;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Drops SDK holders left over from earlier tests, whose application no longer exists.
        Sdk.reset();
        app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Nothing listens on this port: the fixes stay stored.
        Sdk.pointServerAt("127.0.0.1", 9);
    }

    /**
     * sendBroadcast only queues delivery, so idling the main looper makes the receivers run before
     * the caller asserts.
     */
    private void broadcast(Intent intent) {
        Sdk.app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertServiceStarted() {
        // getNextStartedService removes the intent it returns, so each call checks one further
        // start.
        assertEquals(LocationUpdatesService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootOpensTheScreenInANewTask() {
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void theAlarmSetOnStartTakesAFixAndStartsTheServiceUntilStop() throws Exception {
        Sdk.startLocationUpdates();
        assertServiceStarted();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) Sdk.app().getSystemService(Context.ALARM_SERVICE));
        // Fires the alarm's PendingIntent as the system would at its time; the idle below delivers
        // it.
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertServiceStarted();
        // The fix goes through the service started above, and with no server answering it stays in
        // the store.
        TrackingTest.fix(12.5, System.currentTimeMillis());
        assertEquals(1, TrackingTest.storedFixes());

        Roadcast.INSTANCE(Sdk.app()).stopLocationUpdates();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void aProvidersChangeStartsTheServiceOnlyWhileUpdatesRun() {
        Sdk.startLocationUpdates();
        // Discards the start made by startLocationUpdates, so the check below sees only the start
        // caused by the broadcast.
        app.getNextStartedService();
        broadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        assertServiceStarted();

        Roadcast.INSTANCE(Sdk.app()).stopLocationUpdates();
        broadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        assertNull(app.getNextStartedService());
    }
}
