/*
 * Has the same getter and setter pairs as the location record interface, except that its string
 * identifier is uniqueId instead of locationId; every other field and type matches, from latitude
 * and longitude through the isCharging flag and the long timestamp.
 */
package io.realm;

public interface UserRealmRealmProxyInterface {
    public String realmGet$uniqueId();
    public void realmSet$uniqueId(String value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public float realmGet$course();
    public void realmSet$course(float value);
    public float realmGet$speed();
    public void realmSet$speed(float value);
    public float realmGet$accuracy();
    public void realmSet$accuracy(float value);
    public String realmGet$provider();
    public void realmSet$provider(String value);
    public float realmGet$batteryStatus();
    public void realmSet$batteryStatus(float value);
    public boolean realmGet$isCharging();
    public void realmSet$isCharging(boolean value);
    public float realmGet$fullDayDistance();
    public void realmSet$fullDayDistance(float value);
    public long realmGet$timestamp();
    public void realmSet$timestamp(long value);
}
