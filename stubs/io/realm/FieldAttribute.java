// Stands in for Realm (io.realm): its native library cannot load on the JVM, so this is a small
// in-memory object store with only the members the app calls.
package io.realm;

public enum FieldAttribute {
    REQUIRED,
    PRIMARY_KEY
}
