// Stands in for Realm (io.realm): its native library cannot load on the JVM, so this is a small
// in-memory object store with only the members the app calls.
package io.realm;

/** Base of the model classes; an object is managed while a store holds it. */
public abstract class RealmObject {
    transient Store realm;

    /** Removes the object from its store, from every list that holds it and from every link to it. */
    public void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("The object is in no store");
        }
        realm.delete(this);
    }
}
