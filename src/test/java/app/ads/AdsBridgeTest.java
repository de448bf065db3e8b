/*
 * Checks that AdsBridge.initialize runs its callback on the calling thread unless both flags
 * "background_init" and "background_init_allowed" are on in the "ads_flags" preferences, and then
 * on another thread. It also checks that getVersion reports whatever the supplier passed to the
 * constructor returns.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import app.adsmodel.AdConfig;
import app.adsmodel.AdOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsBridgeTest {

    @Test
    public void initializeTellsTheCallbackOnTheCallingThreadOrThroughTheExecutor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The third entry is added on another thread, and it is read only after await returns,
        // which the latch orders after the countDown that follows the add.
        List<Thread> threads = new ArrayList<>();
        // One count per initialize call; only the third call may finish later, so await is what
        // waits for it.
        CountDownLatch done = new CountDownLatch(3);
        AdsCallback callback = () -> {
            threads.add(Thread.currentThread());
            done.countDown();
        };

        // With neither flag set and no options, the callback has to run before initialize returns.
        AdsBridge.initialize(context, new AdConfig(), null, callback);
        // only one of the two flags on: still on the calling thread
        context.getSharedPreferences("ads_flags", 0).edit().putBoolean("background_init", true).commit();
        AdsBridge.initialize(context, new AdConfig(), new AdOptions("npa=1"), callback);
        // Asserting two entries at once, without waiting, shows both earlier calls reported
        // synchronously.
        assertEquals(2, threads.size());
        assertSame(Thread.currentThread(), threads.get(0));
        assertSame(Thread.currentThread(), threads.get(1));

        context.getSharedPreferences("ads_flags", 0).edit().putBoolean("background_init_allowed", true).commit();
        AdsBridge.initialize(context, new AdConfig(), new AdOptions("npa=1"), callback);
        // The callback is given up to five seconds on its other thread before the test fails.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), threads.get(2));
    }

    @Test
    public void getVersionAnswersTheDelegatesVersion() {
        assertEquals("23.0.0", new AdsBridge(() -> "23.0.0").getVersion());
    }
}
