/*
 * Writes a Realm store at schema version 1, then checks that ShiftCalendarApplication.initRealm
 * opens it, keeps its data and records the migration in AppPreferences. A later configuration at
 * version 3 with ShiftMigration has to fail with an IllegalStateException that names the missing
 * step from v2 to v3. initRealm runs again in finally so the default configuration is back for any
 * test that follows.
 */
package app.schedule;

import static org.junit.Assert.*;

import android.content.Context;

import com.sytedor.shiftcalendar.AppPreferences;
import com.sytedor.shiftcalendar.ShiftCalendarApplication;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    @Test
    public void olderStoreIsMigratedOnOpenAndAMissingStepFails() {
        Context app = RuntimeEnvironment.getApplication();
        // a store the app wrote at schema version 1
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(1L)
                .name("shiftCalendar.realm").allowWritesOnUiThread(true).build());
        // The shift with primary key 5 and code "R" is the record that has to survive the
        // migration.
        Realm.getDefaultInstance().executeTransaction(r -> r.createObject(ShiftDataObject.class, 5L).setCode("R"));
        assertFalse(AppPreferences.isRealmMigrated(app));

        // initRealm opens the same file name, so it finds the version 1 store written above.
        ShiftCalendarApplication.initRealm();
        assertEquals("R", ShiftRepository.getInstance().findShift(5).getCode());
        assertTrue(AppPreferences.isRealmMigrated(app));

        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(3L)
                .migration(new ShiftMigration()).name("shiftCalendar.realm").build());
        try {
            // The expected message shows the store is at version 2 after initRealm, and
            // ShiftMigration has no step beyond it.
            Realm.getDefaultInstance();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Migration missing from v2 to v3", e.getMessage());
        } finally {
            ShiftCalendarApplication.initRealm();
        }
    }
}
