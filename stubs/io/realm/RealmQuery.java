// Stands in for Realm (io.realm): its native library cannot load on the JVM, so this is a small
// in-memory object store with only the members the app calls.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Filters a class of a store, or a list, by field values (the model classes' field names). */
public class RealmQuery<E> {
    private List<E> objects;

    RealmQuery(List<E> objects) {
        this.objects = new ArrayList<>(objects);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return filter(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return filter(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return filter(fieldName, value);
    }

    private RealmQuery<E> filter(String fieldName, Object value) {
        List<E> found = new ArrayList<>();
        for (E object : objects) {
            Field field = Store.findField(object.getClass(), fieldName);
            if (field == null) {
                throw new IllegalArgumentException("No field " + fieldName + " in "
                        + object.getClass().getSimpleName());
            }
            try {
                if (Store.matches(field.get(object), value)) {
                    found.add(object);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        objects = found;
        return this;
    }

    public E findFirst() {
        return objects.isEmpty() ? null : objects.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(objects);
    }

    public long count() {
        return objects.size();
    }
}
