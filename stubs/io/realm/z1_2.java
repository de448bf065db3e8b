// Stands in for Realm (io.realm): its native library cannot load on the JVM, so this is a small
// in-memory object store with only the members the app calls.
package io.realm;

import app.schedule.CycleDataObject;
import app.schedule.ShiftDetail;

/** The accessor interface of app.schedule.Photo, as Photo implements it. */
public interface z1_2 {
    void F(String userId);

    String h0();

    byte[] L();

    void q(byte[] imageBytes);

    RealmList<ShiftDetail> e0();

    void B(RealmList<ShiftDetail> list);

    void u0(String note);

    String k0();

    void O(String caption);

    String x0();

    void w(CycleDataObject cycle);

    CycleDataObject n0();

    long m0();

    void h(long timestamp);
}
