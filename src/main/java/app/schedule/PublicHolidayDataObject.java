/*
 * Realm-stored public holiday whose date is split into separate day, month, year and weekday
 * numbers, with a required type string and a list of localized names. The repository creates a
 * fresh unkeyed object on every save.
 */
package app.schedule;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Required;

public class PublicHolidayDataObject extends RealmObject {

    private long day;
    private long month;
    private long year;
    private long dayOfWeek;
    private RealmList<HolidayNameDataObject> names;

    /**
     * Matches the REQUIRED attribute in the migration; Realm throws if null is stored here.
     */
    @Required
    private String holidayType;

    public PublicHolidayDataObject() {
    }

    public long getDay() {
        return day;
    }

    public void setDay(long day) {
        this.day = day;
    }

    public long getMonth() {
        return month;
    }

    public void setMonth(long month) {
        this.month = month;
    }

    public long getYear() {
        return year;
    }

    public void setYear(long year) {
        this.year = year;
    }

    public void setDayOfWeek(long dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public RealmList<HolidayNameDataObject> getNames() {
        return names;
    }

    public void setHolidayType(String holidayType) {
        this.holidayType = holidayType;
    }
}
