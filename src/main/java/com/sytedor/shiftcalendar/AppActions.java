/*
 * Builds and launches the app's outgoing intents: opening a web page, sharing the app, composing a
 * feedback email, opening the questionnaire and consent screens, and viewing the store listing.
 * Every method is static and keeps no state; each builds an intent from the caller's context and
 * hands it to startActivity, often wrapped in a chooser. The methods returning a boolean report
 * whether any activity could take the intent, while openWebUrl shows a toast in that case.
 * openConsentActivity alone starts its screen for a result, so the consent outcome comes back to
 * the calling activity.
 */
package com.sytedor.shiftcalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import java.util.Locale;

import app.util.DeviceUtils;
import app.util.LocaleUtils;

public class AppActions {

    /**
     * Builds the feedback email without launching it: the subject carries the app name followed by
     * version name and code in the form "name (versionName_versionCode)", and the body opens with
     * one line of device details.
     */
    private static Intent createFeedbackEmailIntent(Context context) {
        Intent emailIntent = new Intent();
        // ACTION_SENDTO combined with the mailto: data set below narrows the handlers to email
        // apps, unlike ACTION_SEND.
        emailIntent.setAction(Intent.ACTION_SENDTO);

        Locale locale = LocaleUtils.getCurrentLocale(context);

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " (" + DeviceUtils.getAppVersionName(context) + "_" +
                DeviceUtils.getAppVersionCode(context) + ")");

        Point pixels = DeviceUtils.getScreenSize(context);
        // The device line ends with a blank line, keeping it apart from whatever the user writes
        // after it.
        emailIntent.putExtra(Intent.EXTRA_TEXT,
                "System Info: " + "Android " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")" +
                        " res-" + Integer.toString(pixels.x) + "x" + Integer.toString(pixels.y) + "x" + DeviceUtils.getDensityDpi(context) + "dpi" +
                        " model-" + DeviceUtils.getDeviceModel() + " ram-" + Integer.toString(DeviceUtils.getTotalMemoryKb()) + "kB" +
                        " lang-" + locale.getDisplayCountry() + ":" + locale.getDisplayLanguage() +
                        "\n\n");

        emailIntent.setData(Uri.parse("mailto:support@mail.example"));
        return emailIntent;
    }

    /**
     * Opens url through a chooser titled with the url itself; when no app can view it, a short
     * toast appears instead and no exception leaves the method.
     */
    public static void openWebUrl(Context context, String url) {
        // create if not already correct URL
        if(!url.matches("^https?://.*$")) {
            url = "http://" + url;
        }

        // open a web client
        Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW);
        mapIntent.setData(Uri.parse(url));

        try{
            context.startActivity(Intent.createChooser(mapIntent, url));

        } catch (android.content.ActivityNotFoundException e){

            Toast.makeText(context, "There are no web view clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareApp(Context context){
        final Intent shareIt = new Intent();
        shareIt.setAction(Intent.ACTION_SEND);
        shareIt.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // The text joins the app name, two string resources and the store link into one plain-text
        // message.
        shareIt.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " " + context.getResources().getText(R.string.recommend_app_text) + "\n"
                + context.getResources().getText(R.string.download_it_now) + ": " + "https://play.google.com/store/apps/details?id=com.sytedor.shiftcalendar");
        shareIt.setType("text/plain");
        context.startActivity(Intent.createChooser(shareIt, context.getResources().getText(R.string.sidebar_nav_recommend)));
    }

    /**
     * Returns false only when no activity can take the chooser; true means it was started, not
     * that an email was sent.
     */
    public static boolean sendFeedback(Context context){

        try{
            context.startActivity(Intent.createChooser(AppActions.createFeedbackEmailIntent(context), context.getResources().getText(R.string.sidebar_nav_send_feedback)));
        } catch (android.content.ActivityNotFoundException ex) {
            return false;
        }

        return true;
    }

    public static void openFeedbackQuestionnaire(Context context, String url){

        Intent intent = new Intent(context, FeedbackQuestionnaireActivity.class);
        // The url reaches the questionnaire screen only through this literal extra key, so the
        // receiving screen must read the same key string.
        intent.putExtra("com.sytedor.shiftcalendar.extra_webview_activity_url", url);
        context.startActivity(intent);
    }

    public static void openConsentActivity(Activity activity) {

        Intent intent = new Intent(activity, ConsentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The request code identifies the consent result in the caller's onActivityResult.
        activity.startActivityForResult(intent, SplashScreen.CONSENT_REQUEST);
        // Must follow the start call, because it replaces the animation of the transition just
        // begun; the fade takes the place of the default one suppressed by
        // FLAG_ACTIVITY_NO_ANIMATION above.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Views the store page with a plain ACTION_VIEW and no chooser; false means no installed app
     * could open the link.
     */
    public static boolean openPlayStoreListing(Context context){

        try{
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.sytedor.shiftcalendar")));
            return true;
        } catch (android.content.ActivityNotFoundException ex) {
            return false;
        }
    }
}
