// Stands in for Realm (io.realm): its native library cannot load on the JVM, so this is a small
// in-memory object store with only the members the app calls.
package io.realm;

/** The store as a migration sees it: through its schema. */
public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(Store realm) {
        schema = new RealmSchema(realm);
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
