/*
 * Realm-stored shift cycle keyed by cycleId, holding display text, start and end days kept as
 * plain strings, a note, two free-day flags and an ordered list of linked shifts. The repository
 * fills every field from a company DTO on each save.
 */
package app.schedule;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CycleDataObject extends RealmObject {

    @PrimaryKey
    private long cycleId;

    private String name;
    private String label;
    private String startDay;
    private String endDay;
    private String note;
    /**
     * Both flag columns are added by the migration step that upgrades from schema version 0.
     */
    private boolean hasFreeWeekend;
    private boolean hasFreeHolidays;

    /**
     * Shifts are linked by their id, so one stored shift can appear in the lists of several
     * cycles.
     */
    private RealmList<ShiftDataObject> shifts;

    public CycleDataObject() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RealmList<ShiftDataObject> getShifts() {
        return shifts;
    }


    public long getCycleId() {
        return cycleId;
    }

    public String getStartDay() {
        return startDay;
    }

    public String getEndDay() {
        return endDay;
    }

    public void setStartDay(String startDay) {
        this.startDay = startDay;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setEndDay(String endDay) {
        this.endDay = endDay;
    }

    public boolean hasFreeWeekend() {
        return hasFreeWeekend;
    }

    public void setHasFreeWeekend(boolean hasFreeWeekend) {
        this.hasFreeWeekend = hasFreeWeekend;
    }

    public boolean hasFreeHolidays() {
        return hasFreeHolidays;
    }

    public void setHasFreeHolidays(boolean hasFreeHolidays) {
        this.hasFreeHolidays = hasFreeHolidays;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
