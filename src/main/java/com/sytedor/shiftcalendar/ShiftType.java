/*
 * Lists the shift kinds and maps each to its display resources: description, shortcut letter,
 * colour, title and summary text, plus a one-letter storage code. Each accessor switches on the
 * constant; UNKNOWN matches no case and so gets the accessor's starting value. fromCode reverses
 * getCode, turning a stored shift's code back into a type, and ShiftDrawables matches on the same
 * four letters, so a letter changed in one place must change in the others.
 */
package com.sytedor.shiftcalendar;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.schedule.ShiftDataObject;

public enum ShiftType {

    UNKNOWN,
    MORNING,
    AFTERNOON,
    NIGHT,
    FREE;

    /**
     * Text comes from the context's resources, so this and the title and summary accessors follow
     * its current locale.
     */
    public String getDescription(Context context){
        String description = "";

        switch (this){

            case NIGHT:
                description = context.getString(R.string.NightShiftTypeDescription);
                break;
            case AFTERNOON:
                description = context.getString(R.string.AfternoonShiftTypeDescription);
                break;
            case MORNING:
                description = context.getString(R.string.MorningShiftTypeDescription);
                break;
            case FREE:
                description = context.getString(R.string.FreeDayShiftTypeDescription);
                break;
        }

        return description;
    }

    /**
     * This is the letter drawn inside the ShiftDrawables circles; it comes from resources and can
     * differ from the fixed code returned by getCode.
     */
    public String getShortcut(Context context){
        String shortcut = "";

        switch (this){

            case NIGHT:
                shortcut = context.getString(R.string.NightShiftShortcut);
                break;
            case AFTERNOON:
                shortcut = context.getString(R.string.AfternoonShiftShortcut);
                break;
            case MORNING:
                shortcut = context.getString(R.string.MorningShiftShortcut);
                break;
            case FREE:
                shortcut = context.getString(R.string.FreeDayShortcut);
                break;
        }

        return shortcut;
    }

    /**
     * ContextCompat resolves the resource to an ARGB int; UNKNOWN keeps 0, which is fully
     * transparent.
     */
    public int getColor(Context context){
        int color = 0;

        switch (this){

            case NIGHT:
                color = ContextCompat.getColor(context, R.color.nightShift);
                break;
            case AFTERNOON:
                color = ContextCompat.getColor(context, R.color.afternoonShift);
                break;
            case MORNING:
                color = ContextCompat.getColor(context, R.color.morningShift);
                break;
            case FREE:
                color = ContextCompat.getColor(context, R.color.freeDay);
                break;
        }

        return color;
    }

    public String getTitle(Context context){
        String title = "";

        switch (this){

            case NIGHT:
                title = context.getString(R.string.NightShift);
                break;
            case AFTERNOON:
                title = context.getString(R.string.AfternoonShift);
                break;
            case MORNING:
                title = context.getString(R.string.MorningShift);
                break;
            case FREE:
                title = context.getString(R.string.FreeDay);
                break;
        }

        return title;
    }

    public String getSummaryDescription(Context context){
        String description = "";

        switch (this){

            case NIGHT:
                description = context.getString(R.string.NightShiftSummaryDescription);
                break;
            case AFTERNOON:
                description = context.getString(R.string.AfternoonShiftSummaryDescription);
                break;
            case MORNING:
                description = context.getString(R.string.MorningShiftSummaryDescription);
                break;
            case FREE:
                description = context.getString(R.string.FreeDaySummaryDescription);
                break;
        }

        return description;
    }

    /**
     * The codes are fixed letters rather than resources, so they stay the same in every locale,
     * which keeps stored codes matching fromCode.
     */
    public String getCode(Context context){
        String code = "";

        switch (this){

            case NIGHT:
                code = "N";
                break;
            case AFTERNOON:
                code = "O";
                break;
            case MORNING:
                code = "R";
                break;
            case FREE:
                code = "V";
                break;
        }

        return code;
    }


    /**
     * Matching is exact and case-sensitive: "N" gives NIGHT, while "n" or any other code gives
     * UNKNOWN.
     */
    public static ShiftType fromCode(ShiftDataObject shift){

        ShiftType type = ShiftType.UNKNOWN;

        switch (shift.getCode()){

            case "R":
                type = ShiftType.MORNING;
                break;
            case "O":
                type = ShiftType.AFTERNOON;
                break;
            case "N":
                type = ShiftType.NIGHT;
                break;
            case "V":
                type = ShiftType.FREE;
                break;
        }

        return type;
    }
}
