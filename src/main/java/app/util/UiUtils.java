/*
 * UI helpers that turn HTML into a Spanned across API levels and convert dp or sp to pixels using
 * the context's display metrics.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;

public final class UiUtils {

    public static Spanned fromHtml(String html) {
        // API 24 and later require a flags argument, and the legacy mode matches the older
        // one-argument parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    public static float dpToPx(Context context, int dp) {
        // A null context yields 0 pixels instead of throwing.
        if (context != null) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static float spToPx(Context context, int sp) {
        if (context != null) {
            // sp values also scale with the user's font size setting.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                    context.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
