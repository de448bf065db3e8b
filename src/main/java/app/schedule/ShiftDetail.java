/*
 * Realm-stored entry for one date with an optional note and the shifts chosen for that day, keyed
 * by a random UUID string that the repository assigns.
 */
package app.schedule;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class ShiftDetail extends RealmObject {

    private Date date;
    private String note;

    @PrimaryKey
    private String detailId;

    private RealmList<ShiftDataObject> shifts;

    public ShiftDetail() {
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDetailId() {
        return detailId;
    }

    public RealmList<ShiftDataObject> getShifts() {
        return shifts;
    }

    /**
     * Replaces the whole linked list; the repository passes null to drop the shifts while keeping
     * the note.
     */
    public void setShifts(RealmList<ShiftDataObject> shifts) {
        this.shifts = shifts;
    }
}
