/*
 * Callback interface with one no-argument notification method, realmDataUpdated.
 */
package in.peltevo.utils;

public interface RealmDataUpdatedDelegate {
    void realmDataUpdated();
}
