/*
 * End-to-end Robolectric tests of tracking. A simulated GPS fix reaches the running
 * LocationUpdatesService, is saved as a LocationRealm, is POSTed to a local MockWebServer and is
 * deleted once the server accepts it. A refused fix stays and is sent again with the next one. The
 * tests also check the per-day distance, the Stop button and the auth client's logging. setUp
 * builds this state in order: holders reset, server started, the SDK pointed at the server,
 * permission granted, updates started and the service created.
 */
package in.lanvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import in.peltevo.Roadcast;
import in.peltevo.locationHelper.LocationUpdatesService;
import in.peltevo.models.LocationRealm;
import in.peltevo.utils.HelperClient;

import io.realm.Realm;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /**
     * JUnit makes a new test instance for each test, so every test gets a fresh server with an
     * empty response queue.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Only onCreate has run on this service; stopStopsTheServiceAndItsFixes destroys it so that it
     * stops taking fixes.
     */
    private ServiceController<LocationUpdatesService> service;

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        // Port 0 lets the system pick a free port, which getPort then passes to the SDK.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Sdk.pointServerAt("127.0.0.1", server.getPort());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Sdk.startLocationUpdates();
        service = Robolectric.buildService(LocationUpdatesService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * simulateLocation hands the location to the registered listeners, and idling the main looper
     * lets them handle it before fix returns. ReceiversTest uses this too.
     */
    static void fix(double latitude, long time) {
        shadowOf((LocationManager) Sdk.app().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location(latitude, time));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int storedFixes() {
        // Counts every stored LocationRealm; the default configuration must already be set, or
        // getDefaultInstance throws.
        return Realm.getDefaultInstance().where(LocationRealm.class).findAll().size();
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, because the store changes only after the server's
     * answer arrives. The final assert reports the real count if it never matches.
     */
    private static void awaitStored(int count) throws InterruptedException {
        for (int i = 0; i < 100 && storedFixes() != count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, storedFixes());
    }

    @Test
    public void eachFixIsStoredSentAndDeletedOnceAccepted() throws Exception {
        // A default MockResponse answers 200 with an empty body.
        server.enqueue(new MockResponse());
        fix(12.5, System.currentTimeMillis());

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        // The path carries the id given by Sdk.startLocationUpdates as the id query parameter.
        assertEquals("/?id=device-42", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("\"latitude\":12.5") && body.contains("\"provider\":\"gps\""));
        awaitStored(0);
    }

    @Test
    public void aRefusedFixStaysAndGoesWithTheNextSend() throws Exception {
        // Three answers are queued: 500 refuses the first fix so the store keeps 1; after the
        // second fix, two requests follow, both answered 200. Their bodies together must hold
        // latitudes 12.5 and 13.5, and then both fixes are deleted.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        fix(12.5, System.currentTimeMillis());
        server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(1, storedFixes());

        // This fix is given a timestamp 10 s after the first.
        fix(13.5, System.currentTimeMillis() + 10_000);
        String resent = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8()
                + server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(resent, resent.contains("\"latitude\":12.5") && resent.contains("\"latitude\":13.5"));
        awaitStored(0);
    }

    @Test
    public void todaysDistanceAddsUpAndStartsAgainOnANewDay() {
        long noon = 1_700_000_000_000L;
        // Calls saveLocation directly with an empty callback, bypassing both the service and the
        // server.
        HelperClient.getCommonServiceMethods().saveLocation(Sdk.app(), location(12.5, noon), () -> { });
        HelperClient.getCommonServiceMethods().saveLocation(Sdk.app(), location(12.6, noon + 60_000), () -> { });
        HelperClient.getCommonServiceMethods().saveLocation(Sdk.app(), location(12.7, noon + 86_400_000), () -> { });

        List<LocationRealm> fixes = Realm.getDefaultInstance().where(LocationRealm.class).findAll();
        assertEquals(0, fixes.get(0).realmGet$fullDayDistance(), 0);
        // 0.1 degree of latitude at a fixed longitude is roughly 11 km, within the 100 m delta.
        // The first fix has no earlier one, so it gets 0. The third, 86,400,000 ms (one day)
        // later, is expected to start again at 0.
        assertEquals(11_000, fixes.get(1).realmGet$fullDayDistance(), 100);
        assertEquals(0, fixes.get(2).realmGet$fullDayDistance(), 0);
    }

    private static Location location(double latitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(77.5);
        location.setTime(time);
        // The elapsed-realtime clock is set from the same time, so both clocks show the same gap
        // between two fixes.
        location.setElapsedRealtimeNanos(TimeUnit.MILLISECONDS.toNanos(time));
        return location;
    }

    @Test
    public void stopStopsTheServiceAndItsFixes() {
        // The screen opens with updates already running from setUp.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.mainBinding.btnStopLocationUpdates.performClick();

        assertEquals(LocationUpdatesService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertFalse(Roadcast.INSTANCE(activity).isLocationUpdateStarted());
        assertEquals("Start Location Updates", activity.mainBinding.btnStartLocationUpdates.getText().toString());
        assertTrue(activity.mainBinding.btnStartLocationUpdates.isEnabled());
        // Ends the service created in setUp; after that a simulated fix must leave the store
        // empty.
        service.destroy();
        fix(12.5, System.currentTimeMillis());
        assertEquals(0, storedFixes());
    }

    @Test
    public void theAuthClientLogsNoBodies() throws Exception {
        List<String> logged = new ArrayList<>();
        // Collects every message logged under the okhttp3.OkHttpClient logger name.
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // The response body token-1 is the marker that must not appear in the log.
        server.enqueue(new MockResponse().setBody("token-1"));
        HelperClient.getAuthRequestInterface("").sendLocation(server.url("/").toString(), "device-42", new LocationRealm()).execute();

        // The "<-- 200" response line shows that logging happened at all, so the missing token-1
        // means bodies are left out.
        assertTrue(logged.toString().contains("<-- 200"));
        assertFalse(logged.toString().contains("token-1"));
    }
}
