// Stands in for Realm (io.realm): its native library cannot load on the JVM, so this is a small
// in-memory object store with only the members the app calls.
package io.realm;

import app.schedule.CycleDataObject;
import app.schedule.ShiftDetail;

/** The accessor interface of app.schedule.Photo, as Photo implements it. */
public interface app_schedule_PhotoRealmProxyInterface {
    void realmSet$userId(String userId);

    String realmGet$userId();

    byte[] realmGet$imageBytes();

    void realmSet$imageBytes(byte[] imageBytes);

    RealmList<ShiftDetail> realmGet$tags();

    void realmSet$tags(RealmList<ShiftDetail> list);

    void realmSet$note(String note);

    String realmGet$note();

    void realmSet$caption(String caption);

    String realmGet$caption();

    void realmSet$album(CycleDataObject cycle);

    CycleDataObject realmGet$album();

    long realmGet$timestamp();

    void realmSet$timestamp(long timestamp);
}
