/*
 * Robolectric tests that drive MainActivity through its binding and check what the SDK does. Each
 * test launches a fresh activity. The assertions read what Roadcast and the platform shadows
 * recorded: started activities and services, requested permissions, toasts, dialogs and the
 * clipboard. Tests that relaunch the activity check that server choice, tracking state and the
 * once-only auto-start prompt come from saved state, not from the earlier screen.
 */
package in.lanvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import java.util.Arrays;

import in.peltevo.Roadcast;
import in.peltevo.locationHelper.LocationUpdatesService;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ShadowApplication app;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Sdk.reset runs first in every test, before the application shadow is taken.
        Sdk.reset();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    private MainActivity launch() {
        // setup() takes the activity through create, start and resume, so the work of a first
        // screen is done before the test inspects it.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void grantLocation() {
        // Grants both location permissions; the start path checks only the fine one.
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void launchSetsUpRealmAndTurnsOnTheBootReceiver() {
        MainActivity activity = launch();
        assertNotNull(Realm.getDefaultInstance());
        // Launching turns the boot receiver on.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(activity, BootUpReceiver.class)));
        assertEquals("Start Location Updates", activity.mainBinding.btnStartLocationUpdates.getText().toString());
    }

    @Test
    public void showsTheDeviceIdAndALongPressCopiesIt() {
        // Set before launch, since the id field is already filled when the screen first appears.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-42");
        MainActivity activity = launch();
        assertEquals("device-42", activity.mainBinding.edtUniqueId.getText().toString());

        activity.mainBinding.edtUniqueId.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("device-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void asksOnceForTheMissingPermissionsOnly() {
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = launch();
        // The request made at launch uses request code 0.
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Lists only what is still missing, in this order; the fine permission granted above is
        // left out.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void asksForBatteryExemptionAndShowsTheAutoStartScreenOnce() {
        ComponentName autoStart = new ComponentName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
        // Makes the last auto-start screen resolve, so it is the first one found.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(autoStart);
        launch();
        // The auto-start screen opens before the battery exemption request.
        assertEquals(autoStart, app.getNextStartedActivity().getComponent());
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, app.getNextStartedActivity().getAction());

        // The second launch must open no auto-start screen; the loop drains every started
        // activity, including a repeated battery request.
        launch();
        for (Intent started; (started = app.getNextStartedActivity()) != null; ) {
            assertNotEquals(autoStart, started.getComponent());
        }
    }

    @Test
    public void theToggleSwitchesAndSavesTheServer() {
        MainActivity activity = launch();
        assertEquals("No Server selected", activity.mainBinding.txtServerSelected.getText().toString());

        // Each click flips the server: off to Server2, then Server1, then Server2 again.
        activity.mainBinding.imgServerSwitch.performClick();
        assertEquals("Server2", Roadcast.INSTANCE(activity).getServer());
        assertEquals("Server 2 selected", activity.mainBinding.txtServerSelected.getText().toString());
        activity.mainBinding.imgServerSwitch.performClick();
        assertEquals("Server1", Roadcast.INSTANCE(activity).getServer());
        assertEquals("Server 1 selected", activity.mainBinding.txtServerSelected.getText().toString());
        activity.mainBinding.imgServerSwitch.performClick();

        // A new screen reads the saved Server2 choice and shows the switch checked.
        MainActivity again = launch();
        assertEquals("Server 2 selected", again.mainBinding.txtServerSelected.getText().toString());
        assertTrue(again.mainBinding.imgServerSwitch.isChecked());
    }

    @Test
    public void startStartsTheServiceAndARecreatedScreenShowsIt() {
        grantLocation();
        // Set before launch so the start click does not open the Select Server dialog.
        Roadcast.INSTANCE(RuntimeEnvironment.getApplication()).setServer("Server1");
        MainActivity activity = launch();
        activity.mainBinding.btnStartLocationUpdates.performClick();

        // The tracking service is the one started.
        assertEquals(LocationUpdatesService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertStarted(activity.mainBinding.btnStartLocationUpdates);
        // The toast comes from the success reported by the start.
        assertEquals("Updates started", ShadowToast.getTextOfLatestToast());
        // A recreated screen shows the started state from the saved flag.
        assertStarted(launch().mainBinding.btnStartLocationUpdates);
    }

    private static void assertStarted(Button button) {
        assertEquals("Location Updates started", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void withoutPermissionStartAsksAgainAndFails() {
        Roadcast.INSTANCE(RuntimeEnvironment.getApplication()).setServer("Server1");
        MainActivity activity = launch();
        activity.mainBinding.btnStartLocationUpdates.performClick();

        // The start click asks for permissions again, with request code 1003.
        assertEquals(1003, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The toast shows the failure message from Roadcast.startLocationUpdates.
        assertEquals("Location permission is not granted", ShadowToast.getTextOfLatestToast());
        assertNull(app.getNextStartedService());
        // The button stays enabled so the user can try again.
        assertTrue(activity.mainBinding.btnStartLocationUpdates.isEnabled());
    }

    @Test
    public void withGpsOffStartOpensTheSettingsDialog() {
        grantLocation();
        MainActivity activity = launch();
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity.mainBinding.btnStartLocationUpdates.performClick();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper by the button click before the started activities
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The location settings screen is opened for a result.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // No service starts while GPS is off.
        assertNull(app.getNextStartedService());
    }

    @Test
    public void withoutServerStartAsksForOneThenStarts() {
        grantLocation();
        MainActivity activity = launch();
        activity.mainBinding.btnStartLocationUpdates.performClick();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Select Server", shadowOf(dialog).getTitle().toString());
        // The negative button picks Server2; the start then goes ahead without another click.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Server2", Roadcast.INSTANCE(activity).getServer());
        assertEquals("Server 2 selected", activity.mainBinding.txtServerSelected.getText().toString());
        // Starting continues after the choice without a second press of the button.
        assertNotNull(app.getNextStartedService());
        assertStarted(activity.mainBinding.btnStartLocationUpdates);
    }
}
