// Stands in for Realm (io.realm): its native library cannot load on the JVM, so this is a small
// in-memory object store with only the members the app calls.
package io.realm;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * One class of a store during a migration. A new field is set on every stored object of the class
 * to the value a new column holds: 0, false, "" for a required string, an empty list, else null.
 */
public class RealmObjectSchema {
    private final Store realm;
    private final String className;

    RealmObjectSchema(Store realm, String className) {
        this.realm = realm;
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> type, FieldAttribute... attributes) {
        Object value = null;
        if (type == long.class || type == int.class || type == double.class || type == float.class) {
            value = 0;
        } else if (type == boolean.class) {
            value = false;
        } else if (type == String.class && Arrays.asList(attributes).contains(FieldAttribute.REQUIRED)) {
            value = "";
        }
        setOnAll(fieldName, value);
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        setOnAll(fieldName, null);
        return this;
    }

    private void setOnAll(String fieldName, Object value) {
        for (RealmObject object : realm.objectsNamed(className)) {
            Field field = Store.findField(object.getClass(), fieldName);
            if (field == null) {
                continue;
            }
            try {
                if (RealmList.class.isAssignableFrom(field.getType())) {
                    field.set(object, new RealmList<>(realm));
                } else if (field.getType() == double.class || field.getType() == float.class) {
                    field.set(object, 0f);
                } else {
                    field.set(object, value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
