// Stands in for Realm (io.realm): its native library cannot load on the JVM, so this is a small
// in-memory object store with only the members the app calls.
package io.realm;

import java.util.List;

/** The ordered collection type of Realm that RealmList is. */
public interface OrderedRealmCollection<E> extends List<E> {
}
