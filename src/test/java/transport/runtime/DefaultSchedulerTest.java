/*
 * Builds a DefaultScheduler from its factories with in-memory fakes and checks how schedule routes
 * an event. It looks up the backend by the request's name, stores the decorated event the backend
 * returns, schedules the first upload attempt and reports the outcome through the callback. The
 * executor runs tasks on the calling thread and the guard runs its block directly, so every effect
 * is visible as soon as schedule returns.
 */
package transport.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Test;

import transport.backends.TransportBackend;
import transport.config.Config;
import transport.core.EventInternal;
import transport.core.SendRequest;
import transport.persistence.EventStore;
import transport.scheduling.UploadJobScheduler;
import transport.sync.Guard;

public class DefaultSchedulerTest {

    /**
     * Backends by name; get returns null for an unknown name, which the second test relies on.
     */
    private final Map<String, TransportBackend> backends = new HashMap<>();
    private final List<Object[]> stored = new ArrayList<>();
    private final List<Exception> results = new ArrayList<>();
    /**
     * Records each request and event pair instead of persisting it.
     */
    private final EventStore store = (request, event) -> stored.add(new Object[] {request, event});
    /**
     * Delay for each attempt number: attempt 1 gives 30 000 ms, which the first test expects as
     * the job's start offset.
     */
    private final Config config = attempt -> attempt * 30_000L;
    /**
     * Assigned by scheduler(), so a test can only read it after building a scheduler.
     */
    private UploadJobScheduler jobs;

    private DefaultScheduler scheduler() {
        jobs = (UploadJobScheduler) JobSchedulerFactory.newInstance(null, store,
                ClockModule.create(() -> config).get(), config);
        Guard guard = new Guard() {
            @Override
            public <T> T runCritical(Supplier<T> block) {
                return block.get();
            }
        };
        // Runnable::run as the executor makes scheduling synchronous.
        return DefaultSchedulerFactory.create(() -> Runnable::run, () -> backends::get,
                () -> jobs, () -> store, () -> guard).get();
    }

    @Test
    public void scheduleStoresDecoratedEventAndAsksForFirstAttempt() {
        EventInternal event = new EventInternal() {};
        EventInternal decorated = new EventInternal() {};
        backends.put("cct", e -> e == event ? decorated : null);
        SendRequest request = () -> "cct";
        DefaultScheduler scheduler = scheduler();

        // The start time must fall between before plus 30 000 ms and now plus 30 000 ms, since the
        // clock is read at some point during schedule.
        long before = System.currentTimeMillis();
        scheduler.schedule(request, event, results::add);

        assertEquals(1, stored.size());
        assertSame(request, stored.get(0)[0]);
        assertSame(decorated, stored.get(0)[1]);
        assertEquals(1, jobs.getScheduledJobs().size());
        UploadJobScheduler.Job job = jobs.getScheduledJobs().get(0);
        assertSame(request, job.sendRequest);
        assertEquals(1, job.attempt);
        assertTrue(job.startAtMillis >= before + 30_000L
                && job.startAtMillis <= System.currentTimeMillis() + 30_000L);
        // A single null result reports success.
        assertEquals(1, results.size());
        assertNull(results.get(0));
    }

    @Test
    public void unknownBackendReportsIllegalArgumentAndStoresNothing() {
        // For an unknown backend the failure reaches the callback as an IllegalArgumentException
        // instead of being thrown, and nothing reaches the store or the job scheduler.
        scheduler().schedule(() -> "missing", new EventInternal() {}, results::add);

        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof IllegalArgumentException);
        assertTrue(stored.isEmpty());
        assertTrue(jobs.getScheduledJobs().isEmpty());
    }
}
