/*
 * Turns each GPS fix into stored rows and uploads them. saveLocation updates the device's
 * UserRealm row, adds a new LocationRealm row in one Realm transaction, records the fix in
 * SessionManager, then calls the delegate. onLocationChanged chains sendLocations behind that, so
 * each new fix also sends the whole backlog. Each send is an asynchronous Retrofit call per row,
 * and only an accepted reply deletes that row, by its locationId.
 */
package in.peltevo.locationHelper;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import in.peltevo.manager.SessionManager;
import in.peltevo.models.LocationRealm;
import in.peltevo.models.UserRealm;
import in.peltevo.utils.CommonMethods;
import in.peltevo.utils.HelperClient;
import in.peltevo.utils.RealmDataUpdatedDelegate;

import io.realm.Realm;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The tracking logic: every fix is stored in the default Realm, then every stored fix is sent to
 * the chosen server, and each one the server accepts is deleted. A fix that fails stays for the
 * next send.
 */
public class CommonServiceMethods {

    private static final String TAG = CommonServiceMethods.class.getSimpleName();

    /**
     * Entry point used by both the tracking service and the one-shot fix; the send starts only
     * after the save has finished.
     */
    public void onLocationChanged(Context context, Location location) {
        saveLocation(context, location, () -> sendLocations(context));
    }

    /**
     * Stores the fix with the device's distance today, which the device's UserRealm keeps and
     * which starts again at 0 on a new day.
     */
    public void saveLocation(Context context, Location location, RealmDataUpdatedDelegate delegate) {
        SessionManager sessionManager = HelperClient.getSessionManager(context);
        CommonMethods commonMethods = HelperClient.getCommonMethods();
        String uniqueId = sessionManager.getUniqueId();
        // The sticky intent is read once so level and charging state come from the same battery
        // snapshot.
        Intent battery = commonMethods.getBatteryIntent(context);
        float batteryStatus = commonMethods.getBatteryLevel(battery);
        boolean isCharging = commonMethods.isCharging(battery);

        Realm realm = Realm.getDefaultInstance();
        // The user update and the new fix are written in one transaction, so a failure leaves
        // neither.
        realm.executeTransaction(r -> {
            UserRealm user = r.where(UserRealm.class).equalTo("uniqueId", uniqueId).findFirst();
            float distance = 0;
            // On the first fix for this id the distance stays 0, since there is no earlier point
            // to measure from.
            if (user == null) {
                user = new UserRealm();
                user.realmSet$uniqueId(uniqueId);
                user = r.copyToRealm(user);
            } else if (commonMethods.isSameDay(user.realmGet$timestamp(), location.getTime())) {
                float[] results = new float[1];
                Location.distanceBetween(user.realmGet$latitude(), user.realmGet$longitude(),
                        location.getLatitude(), location.getLongitude(), results);
                // Example: 1200 m so far today and a fix 35 m from the last point gives 1235 m.
                distance = user.realmGet$fullDayDistance() + results[0];
            }
            user.realmSet$latitude(location.getLatitude());
            user.realmSet$longitude(location.getLongitude());
            user.realmSet$course(location.getBearing());
            user.realmSet$speed(location.getSpeed());
            user.realmSet$accuracy(location.getAccuracy());
            user.realmSet$provider(location.getProvider());
            user.realmSet$batteryStatus(batteryStatus);
            user.realmSet$isCharging(isCharging);
            user.realmSet$fullDayDistance(distance);
            user.realmSet$timestamp(location.getTime());

            LocationRealm fix = new LocationRealm();
            // A random UUID gives each fix its own key, which deleteLocation uses to find it after
            // the server replies.
            fix.realmSet$locationId(UUID.randomUUID().toString());
            fix.realmSet$latitude(user.realmGet$latitude());
            fix.realmSet$longitude(user.realmGet$longitude());
            fix.realmSet$course(user.realmGet$course());
            fix.realmSet$speed(user.realmGet$speed());
            fix.realmSet$accuracy(user.realmGet$accuracy());
            fix.realmSet$provider(user.realmGet$provider());
            fix.realmSet$batteryStatus(user.realmGet$batteryStatus());
            fix.realmSet$isCharging(user.realmGet$isCharging());
            fix.realmSet$fullDayDistance(user.realmGet$fullDayDistance());
            fix.realmSet$timestamp(user.realmGet$timestamp());
            r.copyToRealm(fix);
        });
        // Closed only after the transaction, which runs synchronously on this thread.
        realm.close();

        sessionManager.saveLastUpdatedLatitudeAndLongitude(location);
        sessionManager.setLastLocationTime(location.getTime());
        // Called after the Realm is closed, so whatever runs next sees the committed fix.
        delegate.realmDataUpdated();
    }

    /**
     * Sends every stored fix to http://host:port/ as SessionManager holds them; the calls run off
     * the main thread.
     */
    public void sendLocations(Context context) {
        SessionManager sessionManager = HelperClient.getSessionManager(context);
        String url = "http://" + sessionManager.getServerHost() + ":" + sessionManager.getServerPort() + "/";
        Realm realm = Realm.getDefaultInstance();
        // Every stored fix is sent, including ones left by earlier failed sends.
        for (LocationRealm fix : realm.where(LocationRealm.class).findAll()) {
            // Read now while the Realm is open; the callbacks run after it is closed at the end of
            // this method.
            String locationId = fix.realmGet$locationId();
            HelperClient.getEventRequestInterface("").sendLocation(url, sessionManager.getUniqueId(), fix)
                    .enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.isSuccessful()) {
                                deleteLocation(locationId);
                            } else {
                                // A refused fix stays stored and is sent again with the next fix.
                                Log.w(TAG, "Server refused fix " + locationId + ": " + response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            // Network failures also keep the fix for the next send.
                            Log.w(TAG, "Fix " + locationId + " not sent", t);
                        }
                    });
        }
        realm.close();
    }

    /**
     * Opens its own Realm instance, since the one in sendLocations is closed by the time replies
     * arrive.
     */
    private void deleteLocation(String locationId) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            LocationRealm fix = r.where(LocationRealm.class).equalTo("locationId", locationId).findFirst();
            // A second reply for the same id finds nothing and deletes nothing.
            if (fix != null) {
                fix.deleteFromRealm();
            }
        });
        realm.close();
    }
}
