/*
 * Boots the app under Robolectric against local HTTP servers for the company and holiday APIs,
 * then follows the chain of activities that starts from the launcher intent. Each activity is
 * built through its full lifecycle with the intent that started it, the main looper is run for
 * three seconds, and its decor view is drawn into a PNG under target/screens. The next intent is
 * whatever that activity started, so the walk ends when an activity starts nothing or after ten
 * screens. The servers are stopped in finally whatever happens.
 */
package com.sytedor.shiftcalendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.CompanyApiServer;
import standin.HolidayApiServer;

/**
 * Starts the app as Android would, with Robolectric as the host: the stand-in API servers, the
 * application, the manifest's launcher activity, and each activity the app starts in turn. Every
 * screen it shows is saved as a PNG under target/screens/. Run with `mvn -q test -Pstart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Only the host of each URL property is used and the port is fixed at 80, the http
        // default, so a property naming another port would send requests past these servers.
        HttpServer companies = CompanyApiServer.start(host("shiftcalendar.companyApiUrl"), 80);
        HttpServer holidays = HolidayApiServer.start(host("shiftcalendar.holidayApiUrl"), 80);
        try {
            // The process lifecycle initializer is set up as a content provider before any
            // activity is built, so it has already run when the launcher activity starts.
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
            Application app = RuntimeEnvironment.getApplication();
            // getLaunchIntentForPackage gives null when the package has no launcher activity, and
            // the loop then saves nothing.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            File dir = new File("target/screens");
            dir.mkdirs();
            // The cap of ten screens stops the walk if activities keep starting each other in a
            // cycle.
            for (int screen = 1; intent != null && screen <= 10; screen++) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                // Advancing the main looper's clock by three seconds runs delayed posts before the
                // capture, so the saved screen is the settled one, not the first frame.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                // The number pads to two digits so the files sort in start order, for example
                // "03-" followed by the simple class name and ".png" for the third screen.
                File png = new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
                save(activity.getWindow().getDecorView(), png);
                System.out.println(png + ": " + activity.getClass().getName());
                // This takes the most recent intent the activity started; null ends the loop.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            companies.stop(0);
            holidays.stop(0);
        }
    }

    private static String host(String urlProperty) {
        return URI.create(System.getProperty(urlProperty)).getHost();
    }

    private static void save(View view, File png) throws Exception {
        // The view must already be laid out: setup() above makes it visible, and a width or height
        // of zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
