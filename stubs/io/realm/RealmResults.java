// Stands in for Realm (io.realm): its native library cannot load on the JVM, so this is a small
// in-memory object store with only the members the app calls.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/** The objects a query found, in store order. */
public class RealmResults<E> extends ArrayList<E> {

    RealmResults(Collection<E> objects) {
        super(objects);
    }

    public boolean deleteAllFromRealm() {
        boolean any = !isEmpty();
        for (E object : new ArrayList<>(this)) {
            RealmObject o = (RealmObject) object;
            if (o.realm != null) {
                o.deleteFromRealm();
            }
        }
        clear();
        return any;
    }
}
