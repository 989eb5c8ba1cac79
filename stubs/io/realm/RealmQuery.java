// Stand-in for Realm's io.realm.RealmQuery (see Realm.java): one optional equality on a field, read
// through the model's realmGet$<field> accessor.
package io.realm;

import java.util.Collections;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> type;
    private String field;
    private Object value;

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        // A second equalTo replaces the first here, whereas Realm requires both conditions to
        // match.
        this.field = field;
        this.value = value;
        return this;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        synchronized (realm.store) {
            for (RealmObject object : realm.store.getOrDefault(type, Collections.emptyList())) {
                if (field == null || Objects.equals(read(object), value)) {
                    results.add(type.cast(object));
                }
            }
        }
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private Object read(RealmObject object) {
        try {
            return type.getMethod("realmGet$" + field).invoke(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + field + " in " + type.getSimpleName(), e);
        }
    }
}
