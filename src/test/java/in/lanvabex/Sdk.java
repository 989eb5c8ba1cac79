/*
 * Static helpers the tests share, all acting on the current Robolectric application. reset nulls
 * four static fields by reflection. pointServerAt saves Server1 through the SDK and then
 * overwrites its host and port in the SDK's preferences. startLocationUpdates begins tracking for
 * a fixed id with a delegate that turns a failure into an AssertionError. The setUp methods call
 * reset before the other helpers.
 */
package in.lanvabex;

import android.content.Context;

import java.lang.reflect.Field;

import in.peltevo.Roadcast;
import in.peltevo.RoadcastDelegate;
import in.peltevo.utils.HelperClient;

import org.robolectric.RuntimeEnvironment;

/**
 * Test support: every test gets a new application, but the SDK's process-wide holders outlive it,
 * so they are dropped before each test.
 */
final class Sdk {

    static void reset() throws ReflectiveOperationException {
        clear(Roadcast.class, "instance");
        clear(HelperClient.class, "sessionManager");
        clear(HelperClient.class, "getCurrentLocation");
        clear(HelperClient.class, "liveTrackingPositionProvider");
    }

    /**
     * Points the saved server at host:port, as Roadcast.setServer("Server1") would with its host.
     */
    static void pointServerAt(String host, int port) {
        // setServer runs first and the preferences are written afterwards, so whatever setServer
        // saves, these two keys end up with the given host and port.
        Roadcast.INSTANCE(app()).setServer("Server1");
        // commit writes synchronously, so the new host and port are in place before the caller
        // continues.
        app().getSharedPreferences("in.roadcast.syncosdk", Context.MODE_PRIVATE).edit()
                .putString("server_host", host).putInt("server_port", port).commit();
    }

    /**
     * Starts location updates as the screen does, for device-42; a failure fails the test.
     */
    static void startLocationUpdates() {
        Roadcast.INSTANCE(app()).startLocationUpdates("device-42", new RoadcastDelegate() {
            @Override
            public void success() {
            }

            @Override
            public void failure(String message) {
                throw new AssertionError(message);
            }
        });
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Works only on static fields, since set(null, ...) passes no instance; a misspelt name throws
     * NoSuchFieldException, which fails setUp.
     */
    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
