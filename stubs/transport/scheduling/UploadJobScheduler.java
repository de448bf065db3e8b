// Stand-in for the Android job scheduler that would start the uploads of stored events to the
// logging service (no such service here): SchedulingModule.provideJobScheduler builds it from the
// context, event store, clock and config; it keeps each job asked for with the time its upload
// may start (the clock's time plus the config's delay for that attempt), and uploads nothing.
package transport.scheduling;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import transport.config.Config;
import transport.core.SendRequest;
import transport.persistence.EventStore;

public final class UploadJobScheduler implements JobScheduler {

    private final Clock clock;
    private final Config config;
    private final List<Job> jobs = new ArrayList<>();

    public UploadJobScheduler(Context context, EventStore store, Clock clock, Config config) {
        this.clock = clock;
        this.config = config;
    }

    @Override
    public synchronized void schedule(SendRequest sendRequest, int attempt) {
        jobs.add(new Job(sendRequest, attempt, clock.getTime() + config.getDelayMillis(attempt)));
    }

    public synchronized List<Job> getScheduledJobs() {
        return Collections.unmodifiableList(new ArrayList<>(jobs));
    }

    public static final class Job {
        public final SendRequest sendRequest;
        public final int attempt;
        public final long startAtMillis;

        Job(SendRequest sendRequest, int attempt, long startAtMillis) {
            this.sendRequest = sendRequest;
            this.attempt = attempt;
            this.startAtMillis = startAtMillis;
        }
    }
}
