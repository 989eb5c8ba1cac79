/*
 * Keeps a tracking session's settings and state in one private SharedPreferences file, covering
 * server selection, connectivity, identity, idle and stillness timings, the last location and
 * several on/off flags. Each setter writes through a shared editor and commits at once, and each
 * getter returns a fixed default when its key is absent. The preference handle and editor are
 * static, so each constructor call replaces them for every instance, and an instance must be
 * constructed before any getter or setter runs.
 */
package in.peltevo.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

public class SessionManager {
    // Shared Preferences reference
    static SharedPreferences pref;
    // Editor reference for Shared preferences
    static SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    // Sharedpref file name
    private static final String PREF_NAME = "in.roadcast.syncosdk";
    /**
     * These strings are the stored keys, so renaming one leaves values already saved under the old
     * key unreadable by these getters.
     */
    private static final String IS_STARTUP_ON = "is_startup_on";
    private static final String IS_SERVER_SET = "is_server_set";
    private static final String SERVER_HOST = "server_host";
    private static final String SERVER_PORT = "server_port";
    private static final String IS_INTERNET_AVAILABLE = "is_internet_available";
    private static final String UNIQUE_ID = "unique_id";
    private static final String IDLE_TIME = "idle_time";
    private static final String IS_IDLE_EVENT_TRIGGERED = "is_idle_event_triggered";
    private static final String LAST_LOCATION_LATITUDE = "last_location_latitude";
    private static final String LAST_LOCATION_LONGITUDE = "last_location_longitude";
    private static final String MOCK_LOCATION_ACTIVATED = "mock_location_activated";
    private static final String LAST_LOCATION_TIME = "last_location_time";
    private static final String STILL_COUNT = "still_count";
    private static final String IS_USER_ACTIVE = "is_user_active";
    private static final String REQUESTING_LOCATION_UPDATES = "requesting_location_updates";


    // Constructor
    public SessionManager(Context context) {
        // The application context is held rather than the caller's context, so a stored manager
        // does not keep a short-lived caller such as an activity reachable.
        this._context = context.getApplicationContext();
        // Android returns the same preferences object for the same name within a process, so
        // separate instances read and write the same data.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public boolean isStartUpShown() {
        return pref.getBoolean(IS_STARTUP_ON, false);
    }

    public void setIsStartupOn(boolean isStartUpShown) {
        editor.putBoolean(IS_STARTUP_ON, isStartUpShown);
        // commit writes synchronously and blocks the caller until the write finishes; its boolean
        // result is not checked here or in the other setters.
        editor.commit();
    }


    public boolean isServerSet() {
        return pref.getBoolean(IS_SERVER_SET, false);
    }


    public void setIsServerSet(boolean isSet) {
        editor.putBoolean(IS_SERVER_SET, isSet);
        editor.commit();
    }


    public void setServerHost(String serverNumber) {
        // matches is a full regular-expression match, so only the exact strings "Server1" or
        // "Server2" store a host; any other value leaves the stored host unchanged, and a null
        // argument throws NullPointerException.
        if (serverNumber.matches("Server1"))
            editor.putString(SERVER_HOST, "server1.tracking.example").commit();
        else if (serverNumber.matches("Server2"))
            editor.putString(SERVER_HOST, "server2.tracking.example").commit();
    }


    /**
     * Returns an empty string until setServerHost has stored a host for a matching name.
     */
    public String getServerHost() {
        return pref.getString(SERVER_HOST, "");
    }


    public void setServerPort(String serverNumber) {
        // Both accepted names store the same port, and it equals the getter's default, so
        // getServerPort returns 6055 whether or not this was called.
        if (serverNumber.matches("Server1"))
            editor.putInt(SERVER_PORT, 6055).commit();
        else if (serverNumber.matches("Server2"))
            editor.putInt(SERVER_PORT, 6055).commit();

    }


    public int getServerPort() {
        return pref.getInt(SERVER_PORT, 6055);
    }


    public void setInternetAvailable(boolean isInternetAvailable) {
        editor.putBoolean(IS_INTERNET_AVAILABLE, isInternetAvailable).commit();
    }


    public boolean isInternetAvailable() {
        return pref.getBoolean(IS_INTERNET_AVAILABLE, false);
    }

    public void setUniqueId(String uniqueId) {
        editor.putString(UNIQUE_ID, uniqueId).commit();
    }

    public String getUniqueId() {
        return pref.getString(UNIQUE_ID, "");
    }

    /**
     * Values are stored as given, and getIdleTime returns 0 when none was saved.
     */
    public void saveIdleTime(long timeInMilis) {
        editor.putLong(IDLE_TIME, timeInMilis).commit();
    }

    public long getIdleTime() {
        return pref.getLong(IDLE_TIME, 0);
    }


    public void setIsIdleEventTriggered(boolean isEventTriggered) {
        editor.putBoolean(IS_IDLE_EVENT_TRIGGERED, isEventTriggered).commit();
    }

    public boolean isIdleEventTriggered() {
        return pref.getBoolean(IS_IDLE_EVENT_TRIGGERED, false);
    }


    public void saveLastUpdatedLatitudeAndLongitude(Location location) {
        // Coordinates are stored as decimal strings, for example a latitude of 28.61 becomes
        // "28.61", and both keys land in the single commit below.
        editor.putString(LAST_LOCATION_LATITUDE, String.valueOf(location.getLatitude()));
        editor.putString(LAST_LOCATION_LONGITUDE, String.valueOf(location.getLongitude()));
        editor.commit();
    }

    public double getLastUpdatedLatitude() {
        // A missing key falls back to "0", which parses to 0.0, so an unset location reads as
        // latitude and longitude 0.0.
        return Double.parseDouble(pref.getString(LAST_LOCATION_LATITUDE, "0"));
    }

    public double getLastUpdatedLongitude() {
        return Double.parseDouble(pref.getString(LAST_LOCATION_LONGITUDE, "0"));
    }


    public void setMockLocationActivated(boolean mockLocationActivated) {
        editor.putBoolean(MOCK_LOCATION_ACTIVATED, mockLocationActivated).commit();
    }

    public boolean isMockLocationActivated() {
        return pref.getBoolean(MOCK_LOCATION_ACTIVATED, false);
    }


    public void setLastLocationTime(long timeInMilis) {
        editor.putLong(LAST_LOCATION_TIME, timeInMilis);
        editor.commit();
    }


    public long getLastLocationTime() {
        return pref.getLong(LAST_LOCATION_TIME, 0);
    }

    public void setIsUserActive(boolean isActive) {
        editor.putBoolean(IS_USER_ACTIVE, isActive).commit();
    }

    public boolean isUserActive() {
        // Unlike the other flags, this defaults to true, so a user counts as active until false is
        // explicitly saved.
        return pref.getBoolean(IS_USER_ACTIVE, true);
    }


    public void setContinuousStillCountTime(long timeInMilis) {
        editor.putLong(STILL_COUNT, timeInMilis).commit();
    }


    public long getContinuousStillCountTime() {
        return pref.getLong(STILL_COUNT, 0);
    }

    public void setRequestingLocationUpdates(boolean requestingLocationUpdates) {
        editor.putBoolean(REQUESTING_LOCATION_UPDATES, requestingLocationUpdates).commit();
    }

    public boolean isRequestingLocationUpdates() {
        return pref.getBoolean(REQUESTING_LOCATION_UPDATES, false);
    }

}
