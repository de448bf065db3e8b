// Stands in for Realm (io.realm): its native library cannot load on the JVM, so this is a small
// in-memory object store with only the members the app calls.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

/** A list of objects; managed when a stored object holds it, else a plain list. */
public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {
    transient Store realm;

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }

    RealmList(Store realm) {
        this.realm = realm;
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(this);
    }

    /** Deletes every object of the list from the store, which also empties the list. */
    public boolean deleteAllFromRealm() {
        boolean any = !isEmpty();
        for (E object : new ArrayList<>(this)) {
            ((RealmObject) object).deleteFromRealm();
        }
        clear();
        return any;
    }
}
