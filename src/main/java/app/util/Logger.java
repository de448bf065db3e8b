/*
 * Writes info lines under a fixed app tag with a "ClassName.method - message" prefix; debug calls
 * are accepted and dropped.
 */
package app.util;

import android.util.Log;

public final class Logger {

    private static final String LOG_TAG = "ShiftCalendar";
    private static final String SEPARATOR = " - ";

    public static void info(Object headerObject, String headerMethod, String logMessage) {
        // For example, info(this, "load", "done") from an object of class Foo logs "Foo.load -
        // done"; headerObject must not be null.
        Log.i(LOG_TAG, headerObject.getClass().getSimpleName() + "." + headerMethod + SEPARATOR + logMessage);
    }

    public static void debug(Object headerObject, String headerMethod, String logMessage) {
        // Debug logging is disabled.
    }
}
