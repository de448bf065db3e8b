/*
 * Realm-stored shift keyed by shiftId, with a code, name, start and end times, length in seconds
 * and break length, plus helpers that turn the length into milliseconds and into a display label.
 */
package app.schedule;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Locale;

import app.util.DateFormatter;

public class ShiftDataObject extends RealmObject {

    @PrimaryKey
    private long shiftId;

    private String name;
    private String code;
    private long startTime;
    private long shiftLength;//in seconds
    private long endTime;
    private long breakLength;

    public ShiftDataObject() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBreakLength(long breakLength) {
        this.breakLength = breakLength;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getCode() {
        return code;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getLength() {
        return shiftLength;
    }

    public void setLength(long length) {
        this.shiftLength = length;
    }

    public long getBreakLength() {
        return breakLength;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Converts seconds to milliseconds, e.g. 28800 becomes 28800000; the code "V" gives 0 whatever
     * length is stored.
     */
    public long getLengthMillis() {
        return code.equals("V") ? 0 : shiftLength * 1000L;
    }

    /**
     * Builds "code-length-break": the length goes to formatShortTime in milliseconds and the break
     * length goes to formatDuration unchanged; for code "V" the middle part prints as 0.
     */
    public String getDisplayName() {
        return String.format(Locale.getDefault(), "%s-%s-%s",
                getCode(),
                getCode().equals("V") ? 0 :
                        DateFormatter.formatShortTime(getLength() * 1000),
                DateFormatter.formatDuration(getBreakLength()));
    }
}
