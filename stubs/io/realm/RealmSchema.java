// Stands in for Realm (io.realm): its native library cannot load on the JVM, so this is a small
// in-memory object store with only the members the app calls.
package io.realm;

/** The classes a store holds, known by their simple names. */
public class RealmSchema {
    private final Store realm;

    RealmSchema(Store realm) {
        this.realm = realm;
    }

    public RealmObjectSchema create(String className) {
        realm.classNames.add(className);
        return new RealmObjectSchema(realm, className);
    }

    /** Null when the store holds no such class. */
    public RealmObjectSchema get(String className) {
        return realm.classNames.contains(className) ? new RealmObjectSchema(realm, className) : null;
    }
}
