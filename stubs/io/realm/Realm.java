// Stand-in for Realm (io.realm.Realm): Realm's native library cannot load on this JVM. A small
// in-memory store, one per configuration name, that lives as long as the process (Realm.init starts
// it); only the members that this project calls.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static Map<String, Map<Class<?>, List<RealmObject>>> stores = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    final Map<Class<?>, List<RealmObject>> store;

    private Realm(Map<Class<?>, List<RealmObject>> store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        stores = new HashMap<>();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init() and Realm.setDefaultConfiguration() first");
        }
        return new Realm(stores.computeIfAbsent(defaultConfiguration.name, name -> new HashMap<>()));
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            transaction.execute(this);
        }
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        synchronized (store) {
            // Stores the same object and needs no transaction here, unlike Realm, which returns a
            // managed copy and throws outside a transaction.
            store.computeIfAbsent(object.getClass(), type -> new ArrayList<>()).add(object);
            object.realm = this;
        }
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    /**
     * Does nothing here, unlike Realm, where closing releases the instance.
     */
    public void close() {
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
