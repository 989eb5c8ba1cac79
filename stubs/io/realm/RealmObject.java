// Stand-in for Realm's io.realm.RealmObject (see Realm.java): a stored object knows its store.
package io.realm;

public abstract class RealmObject {

    transient Realm realm;

    /**
     * Works outside a transaction, unlike Realm, which throws there.
     */
    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("This object is not stored in a Realm");
        }
        synchronized (realm.store) {
            realm.store.get(getClass()).remove(this);
        }
        realm = null;
    }
}
