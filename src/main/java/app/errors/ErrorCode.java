package app.errors;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import app.holidays.HolidayCall;
import com.sytedor.shiftcalendar.R;

/**
 * Outcome of a holiday API call, with the message the user sees.
 */
public enum ErrorCode {
    NO_ERROR(R.string.holidays_error_none),
    NOT_FOUND(R.string.holidays_error_not_found),
    UNKNOWN(R.string.holidays_error_unknown);

    private final int messageId;

    ErrorCode(int messageId) {
        this.messageId = messageId;
    }

    /**
     * The code's message, followed by the detail when there is one.
     */
    public String getMessage(Context context, String detail) {
        String message = context.getString(messageId);
        return (detail == null || detail.isEmpty()) ? message : message + " (" + detail + ")";
    }

    /**
     * Maps a failed answer: 404, and the holiday API's error object ({"error": ...}) that
     * getHolidaysForDateRange answers for a country, region or range it has no holidays for, are
     * NOT_FOUND; anything else is UNKNOWN.
     */
    public static ErrorCode fromResponse(int status, String body, HolidayCall call) {
        if (status == 404) {
            return NOT_FOUND;
        }
        if (call == HolidayCall.getHolidaysForDateRange && status >= 400 && status < 500 && body != null) {
            try {
                JsonElement json = JsonParser.parseString(body);
                if (json.isJsonObject() && json.getAsJsonObject().has("error")) {
                    return NOT_FOUND;
                }
            } catch (RuntimeException e) {
                // Not JSON: an answer from something other than the API.
            }
        }
        return UNKNOWN;
    }
}
