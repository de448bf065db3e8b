// Stand-in for the mobile ads SDK's background executor: AdsBridge hands the start-up task to
// vi0.b.execute when the flags allow; one daemon thread runs the tasks in order.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class vi0 {

    public static final Executor b = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "ads-background");
        thread.setDaemon(true);
        return thread;
    });

    private vi0() {}
}
