/*
 * Static builders for app-compat alert dialogs. Each one builds its dialog from the given context,
 * shows it at once and returns nothing, so callers react only through the listeners they pass.
 * AlertDialog creates its buttons when the dialog is shown, so the getButton calls must follow
 * show(). The reminder, OK and message dialogs are non-cancelable: back and outside taps do not
 * close them, and the user must press a button.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.Button;

import com.sytedor.shiftcalendar.R;

public final class DialogHelper {

    /**
     * positiveBtnText is a string resource id, not text; the negative button uses the platform's
     * cancel label. This dialog stays cancelable, so back dismisses it without calling either
     * listener.
     */
    public static void showDialogWithCancel(Context context,
                                          String title,
                                          String message,
                                          int positiveBtnText,
                                          DialogInterface.OnClickListener positiveClickListener,
                                          DialogInterface.OnClickListener negativeClickListener) {
        androidx.appcompat.app.AlertDialog dlg = new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveBtnText, positiveClickListener)
                .setNegativeButton(android.R.string.cancel, negativeClickListener)
                .create();

        dlg.show();
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).clearFocus();
    }

    /**
     * The message goes through UiUtils.fromHtml, so tags such as <b> render, and a literal < or &
     * in the text must be escaped.
     */
    public static void showYesNoDialog(Context context, String title, String message,
                                    DialogInterface.OnClickListener positiveClickListener,
                                    DialogInterface.OnClickListener negativeClickListener) {
        androidx.appcompat.app.AlertDialog dlg = new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(UiUtils.fromHtml(message))
                .setPositiveButton(R.string.yesBtn,
                        positiveClickListener)
                .setNegativeButton(R.string.noBtn,
                        negativeClickListener)
                .create();

        dlg.show();
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).clearFocus();
    }

    /**
     * A null okClickListener still lets the button dismiss the dialog; it is the only way to close
     * it.
     */
    public static void showOkDialog(Context context, String title, String message,
                                 DialogInterface.OnClickListener okClickListener) {
        androidx.appcompat.app.AlertDialog dlg = new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, okClickListener).create();

        dlg.show();
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).clearFocus();
    }

    /**
     * Title, message and labels all come from string resources. The positive button is set to bold
     * after show(), since it exists only from then on.
     */
    public static void showFeedbackReminder(Context context,
                                            DialogInterface.OnClickListener positiveClickListener,
                                            DialogInterface.OnClickListener negativeClickListener) {
        androidx.appcompat.app.AlertDialog dlg = new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(R.string.feedback_questionnaire_reminder_title)
                .setMessage(R.string.feedback_questionnaire_reminder_msg)
                .setPositiveButton(R.string.feedback_questionnaire_reminder_positive_btn,
                        positiveClickListener)
                .setNegativeButton(R.string.feedback_questionnaire_reminder_negative_btn,
                        negativeClickListener)
                .setCancelable(false)
                .create();

        dlg.show();

        Button positiveBtn = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveBtn.clearFocus();
        positiveBtn.setTypeface(null, Typeface.BOLD);
    }

    /**
     * Builds the same non-cancelable single-OK dialog as showOkDialog; only the order of the
     * builder calls differs.
     */
    public static void showMessageDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener okClickListener) {
        androidx.appcompat.app.AlertDialog dlg = new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okClickListener)
                .setCancelable(false)
                .create();

        dlg.show();
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).clearFocus();
    }

    /**
     * The list replaces a message. Tapping an item passes its index as the which argument to
     * itemClickListener and dismisses the dialog. Unlike the other dialogs, this one clears no
     * button focus.
     */
    public static void showListDialog(Context context, String title, String[] list,
                                       DialogInterface.OnClickListener itemClickListener,
                                       DialogInterface.OnClickListener cancelClickListener) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(list, itemClickListener);
        builder.setNegativeButton(android.R.string.cancel, cancelClickListener);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Has three buttons, with neutral as the middle choice. Because it is non-cancelable, one of
     * the three buttons must close it.
     */
    public static void showRateReminder(Context context,
                                        DialogInterface.OnClickListener positiveClickListener,
                                        DialogInterface.OnClickListener neutralClickListener,
                                        DialogInterface.OnClickListener negativeClickListener)
    {
        androidx.appcompat.app.AlertDialog dlg = new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(R.string.rate_reminder_title)
                .setMessage(R.string.rate_reminder_msg)
                .setPositiveButton(R.string.rate_reminder_positive_btn,
                        positiveClickListener)
                .setNeutralButton(R.string.rate_reminder_neutral_btn, neutralClickListener)
                .setNegativeButton(R.string.rate_reminder_negative_btn,
                        negativeClickListener)
                .setCancelable(false)
                .create();

        dlg.show();
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).clearFocus();
    }
}
