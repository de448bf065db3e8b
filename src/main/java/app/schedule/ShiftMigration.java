/*
 * Upgrades stored Realm schemas step by step: each block handles one old version and then bumps
 * oldVersion, so the next block runs in the same call. Version 0 gains the three holiday classes
 * and two cycle flags, and version 1 gains the shift length column. Each step also records in app
 * preferences that a migration ran.
 */
package app.schedule;

import com.sytedor.shiftcalendar.AppPreferences;
import com.sytedor.shiftcalendar.ShiftCalendarApplication;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class ShiftMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        // Schemas are created in dependency order, names before holidays and holidays before
        // countries, because each list field needs its target schema object.
        if (oldVersion == 0) {

            RealmObjectSchema holidayNameSchema = schema.create("HolidayNameDataObject")
                    .addField("lang", String.class)
                    .addField("text", String.class);

            RealmObjectSchema publicHolidaySchema = schema.create("PublicHolidayDataObject")
                    .addField("day", long.class)
                    .addField("month", long.class)
                    .addField("year", long.class)
                    .addField("dayOfWeek", long.class)
                    .addRealmListField("names", holidayNameSchema)
                    .addField("holidayType", String.class, FieldAttribute.REQUIRED);

            RealmObjectSchema countrySchema = schema.create("HolidaysWithCountryDataObject")
                    .addField("countryId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addRealmListField("holidays", publicHolidaySchema);

            RealmObjectSchema cycleSchema = schema.get("CycleDataObject");
            // Skipped when the cycle class was never stored, so the step does not fail on a
            // database without it.
            if (cycleSchema != null)
                cycleSchema.addField("hasFreeWeekend", boolean.class)
                        .addField("hasFreeHolidays", boolean.class);

            AppPreferences.setRealmMigrated(ShiftCalendarApplication.getAppContext(), true);
            oldVersion++;
        }

        if (oldVersion == 1) {
            RealmObjectSchema shiftSchema = schema.get("ShiftDataObject");
            if (shiftSchema != null)
                shiftSchema.addField("shiftLength", long.class);

            AppPreferences.setRealmMigrated(ShiftCalendarApplication.getAppContext(), true);
            oldVersion++;
        }

        // Reached when no step covers the gap; for example, going from 0 to 3 leaves oldVersion at
        // 2 after both steps and throws.
        if (oldVersion < newVersion) {
            throw new IllegalStateException(String.format("Migration missing from v%d to v%d", oldVersion, newVersion));
        }
    }
}
