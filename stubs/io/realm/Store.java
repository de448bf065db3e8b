// Stands in for Realm (io.realm): its native library cannot load on the JVM, so this is a small
// in-memory object store with only the members the app calls.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The objects of one store. They are instances of the model classes themselves; fields are found by
 * reflection under their declared names. A transaction that throws is rolled back. On commit, links
 * and lists set on stored objects are made managed as Realm's setters do: unmanaged objects are
 * stored (an object whose primary key is already stored updates that one) and a null list becomes
 * an empty one.
 */
class Store {
    private static final Map<Class<?>, List<Field>> fieldCache = new HashMap<>();

    long version;
    private Map<Class<?>, List<RealmObject>> objects = new LinkedHashMap<>();
    Set<String> classNames = new HashSet<>();

    private Map<Class<?>, List<RealmObject>> savedObjects;
    private Map<RealmObject, Object[]> savedValues;
    private Map<List<Object>, List<Object>> savedLists;
    private Set<String> savedNames;

    Store(long version) {
        this.version = version;
    }

    <E> List<E> where(Class<E> clazz) {
        return objectsOf(clazz);
    }

    /** Sets the @PrimaryKey field to the value, which must not be stored yet. */
    <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        Field key = primaryKey(clazz);
        if (key == null) {
            throw new IllegalStateException(clazz.getSimpleName() + " has no @PrimaryKey field");
        }
        // A duplicate key gives IllegalArgumentException here, where Realm throws its
        // RealmPrimaryKeyConstraintException instead.
        if (find(clazz, key, primaryKeyValue) != null) {
            throw new IllegalArgumentException("A " + clazz.getSimpleName() + " with key "
                    + primaryKeyValue + " is stored already");
        }
        E object = newObject(clazz);
        set(key, object, primaryKeyValue);
        return object;
    }

    /** Detached deep copies, which later writes do not change. */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        // Any object is copied, managed or not, while Realm's copyFromRealm throws for objects
        // that are not valid and managed.
        Map<Object, Object> seen = new IdentityHashMap<>();
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add((E) copy(object, seen));
        }
        return copies;
    }

    void beginTransaction() {
        if (savedObjects != null) {
            throw new IllegalStateException("A transaction is open on this store already");
        }
        savedObjects = new LinkedHashMap<>();
        savedValues = new IdentityHashMap<>();
        savedLists = new IdentityHashMap<>();
        savedNames = new HashSet<>(classNames);
        for (Map.Entry<Class<?>, List<RealmObject>> entry : objects.entrySet()) {
            savedObjects.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            for (RealmObject object : entry.getValue()) {
                List<Field> fields = fields(object.getClass());
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = get(fields.get(i), object);
                    if (values[i] instanceof RealmList) {
                        savedLists.put(asList(values[i]), new ArrayList<>(asList(values[i])));
                    }
                }
                savedValues.put(object, values);
            }
        }
    }

    /** Makes the links of stored objects managed and checks @Required fields. */
    @SuppressWarnings("unchecked")
    void commitTransaction() {
        Map<RealmObject, RealmObject> seen = new IdentityHashMap<>();
        for (List<RealmObject> list : new ArrayList<>(objects.values())) {
            for (RealmObject object : new ArrayList<>(list)) {
                for (Field field : fields(object.getClass())) {
                    Object value = get(field, object);
                    if (RealmList.class.isAssignableFrom(field.getType())) {
                        RealmList<Object> l = (RealmList<Object>) value;
                        if (l == null || l.realm != this) {
                            RealmList<Object> managed = new RealmList<>(this);
                            if (l != null) {
                                managed.addAll(l);
                            }
                            set(field, object, l = managed);
                        }
                        for (int i = 0; i < l.size(); i++) {
                            l.set(i, manage((RealmObject) l.get(i), seen));
                        }
                    } else if (value instanceof RealmObject) {
                        set(field, object, manage((RealmObject) value, seen));
                    } else if (value == null && field.isAnnotationPresent(Required.class)) {
                        // @Required is checked only at commit, so a null set during the
                        // transaction fails the whole commit and rolls it back; Realm throws at
                        // the setter itself.
                        throw new IllegalArgumentException(object.getClass().getSimpleName() + "."
                                + field.getName() + " is @Required but null");
                    }
                }
            }
        }
        savedObjects = null;
    }

    void cancelTransaction() {
        for (List<RealmObject> list : objects.values()) {
            for (RealmObject object : list) {
                object.realm = null;
            }
        }
        objects = savedObjects;
        classNames = savedNames;
        for (Map.Entry<RealmObject, Object[]> entry : savedValues.entrySet()) {
            RealmObject object = entry.getKey();
            List<Field> fields = fields(object.getClass());
            for (int i = 0; i < fields.size(); i++) {
                set(fields.get(i), object, entry.getValue()[i]);
            }
            object.realm = this;
        }
        for (Map.Entry<List<Object>, List<Object>> entry : savedLists.entrySet()) {
            entry.getKey().clear();
            entry.getKey().addAll(entry.getValue());
        }
        savedObjects = null;
    }

    private RealmObject manage(RealmObject object, Map<RealmObject, RealmObject> seen) {
        if (object == null || object.realm == this) {
            return object;
        }
        RealmObject managed = seen.get(object);
        if (managed != null) {
            return managed;
        }
        Field key = primaryKey(object.getClass());
        managed = key == null ? null : find(object.getClass(), key, get(key, object));
        if (managed == null) {
            managed = newObject(object.getClass());
        }
        seen.put(object, managed);
        for (Field field : fields(object.getClass())) {
            Object value = get(field, object);
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>(this);
                for (Object element : asList(value)) {
                    list.add(manage((RealmObject) element, seen));
                }
                value = list;
            } else if (value instanceof RealmObject) {
                value = manage((RealmObject) value, seen);
            }
            set(field, managed, value);
        }
        return managed;
    }

    void delete(RealmObject object) {
        checkInTransaction();
        objectsOf(object.getClass()).removeIf(o -> o == object);
        object.realm = null;
        for (List<RealmObject> list : objects.values()) {
            for (RealmObject holder : list) {
                for (Field field : fields(holder.getClass())) {
                    Object value = get(field, holder);
                    if (value instanceof RealmList) {
                        asList(value).removeIf(o -> o == object);
                    } else if (value == object) {
                        set(field, holder, null);
                    }
                }
            }
        }
    }

    <E extends RealmObject> E newObject(Class<E> clazz) {
        checkInTransaction();
        E object;
        try {
            // There is no @PrimaryKey check here, so createObject(Class) builds a keyed object
            // with its key unset, where Realm throws for such a class.
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Field field : fields(clazz)) {
            if (RealmList.class.isAssignableFrom(field.getType())) {
                set(field, object, new RealmList<>(this));
            }
        }
        object.realm = this;
        objects.computeIfAbsent(clazz, c -> new ArrayList<>()).add(object);
        classNames.add(clazz.getSimpleName());
        return object;
    }

    private void checkInTransaction() {
        if (savedObjects == null) {
            throw new IllegalStateException("Stored objects change only in a transaction");
        }
    }

    private Object copy(Object value, Map<Object, Object> seen) {
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : asList(value)) {
                list.add(copy(element, seen));
            }
            return list;
        } else if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        } else if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        } else if (!(value instanceof RealmObject)) {
            return value;
        }
        Object copy = seen.get(value);
        if (copy == null) {
            try {
                copy = value.getClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            seen.put(value, copy);
            for (Field field : fields(value.getClass())) {
                set(field, copy, copy(get(field, value), seen));
            }
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    private <E> List<E> objectsOf(Class<E> clazz) {
        List<RealmObject> list = objects.get(clazz);
        return list == null ? new ArrayList<>() : (List<E>) list;
    }

    List<RealmObject> objectsNamed(String className) {
        List<RealmObject> found = new ArrayList<>();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : objects.entrySet()) {
            if (entry.getKey().getSimpleName().equals(className)) {
                found.addAll(entry.getValue());
            }
        }
        return found;
    }

    private RealmObject find(Class<?> clazz, Field key, Object value) {
        for (Object object : objectsOf(clazz)) {
            if (matches(get(key, object), value)) {
                return (RealmObject) object;
            }
        }
        return null;
    }

    static boolean matches(Object value, Object wanted) {
        // A number field matches any number with the same long value, so a field holding 2.7
        // equals 2L; Realm instead rejects a query value whose type is not the field's.
        if (value instanceof Number && wanted instanceof Number) {
            return ((Number) value).longValue() == ((Number) wanted).longValue();
        }
        return Objects.equals(value, wanted);
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Field findField(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    /** The persisted fields: the declared instance fields below RealmObject. */
    private static synchronized List<Field> fields(Class<?> clazz) {
        List<Field> fields = fieldCache.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Only static and synthetic fields are skipped, so transient fields are stored
                    // too, unlike Realm, which leaves out transient and @Ignore fields.
                    if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            fields = Collections.unmodifiableList(fields);
            fieldCache.put(clazz, fields);
        }
        return fields;
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> asList(Object list) {
        return (List<Object>) list;
    }
}
