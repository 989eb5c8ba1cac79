/*
 * Realm model with one row per unique id, holding that device's latest fix, battery state and
 * distance so far today. saveLocation finds the row by uniqueId, or creates it, on every fix. The
 * stored point and time decide how far the next fix adds and whether the day has changed.
 */
package in.peltevo.models;

import io.realm.RealmObject;
import io.realm.UserRealmRealmProxyInterface;

/**
 * The device's latest fix and the distance it has covered today, in metres.
 */
public class UserRealm extends RealmObject implements UserRealmRealmProxyInterface {

    /**
     * Lookup key, taken from SessionManager's unique id; a new id gets a new row with distance 0.
     */
    private String uniqueId;
    /**
     * With longitude, the start point of the next distance step.
     */
    private double latitude;
    private double longitude;
    private float course;
    private float speed;
    private float accuracy;
    private String provider;
    private float batteryStatus;
    private boolean isCharging;
    /**
     * Sum of the straight-line distances in metres between fixes on the same day; set to 0 on a
     * new day.
     */
    private float fullDayDistance;
    /**
     * Fix time in milliseconds since the epoch; compared with the next fix's time by isSameDay.
     */
    private long timestamp;

    @Override
    public String realmGet$uniqueId() {
        return uniqueId;
    }

    @Override
    public void realmSet$uniqueId(String value) {
        uniqueId = value;
    }

    @Override
    public double realmGet$latitude() {
        return latitude;
    }

    @Override
    public void realmSet$latitude(double value) {
        latitude = value;
    }

    @Override
    public double realmGet$longitude() {
        return longitude;
    }

    @Override
    public void realmSet$longitude(double value) {
        longitude = value;
    }

    @Override
    public float realmGet$course() {
        return course;
    }

    @Override
    public void realmSet$course(float value) {
        course = value;
    }

    @Override
    public float realmGet$speed() {
        return speed;
    }

    @Override
    public void realmSet$speed(float value) {
        speed = value;
    }

    @Override
    public float realmGet$accuracy() {
        return accuracy;
    }

    @Override
    public void realmSet$accuracy(float value) {
        accuracy = value;
    }

    @Override
    public String realmGet$provider() {
        return provider;
    }

    @Override
    public void realmSet$provider(String value) {
        provider = value;
    }

    @Override
    public float realmGet$batteryStatus() {
        return batteryStatus;
    }

    @Override
    public void realmSet$batteryStatus(float value) {
        batteryStatus = value;
    }

    @Override
    public boolean realmGet$isCharging() {
        return isCharging;
    }

    @Override
    public void realmSet$isCharging(boolean value) {
        isCharging = value;
    }

    @Override
    public float realmGet$fullDayDistance() {
        return fullDayDistance;
    }

    @Override
    public void realmSet$fullDayDistance(float value) {
        fullDayDistance = value;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public void realmSet$timestamp(long value) {
        timestamp = value;
    }
}
