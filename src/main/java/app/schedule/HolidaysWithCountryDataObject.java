/*
 * Realm-stored group of public holidays under a country id primary key; the repository appends one
 * holiday per save call without checking for duplicates.
 */
package app.schedule;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class HolidaysWithCountryDataObject extends RealmObject {

    @PrimaryKey
    private String countryId;

    private RealmList<PublicHolidayDataObject> holidays;

    public HolidaysWithCountryDataObject() {
    }

    public RealmList<PublicHolidayDataObject> getHolidays() {
        return holidays;
    }
}
