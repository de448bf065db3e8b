package transport.runtime;

import android.content.Context;

import transport.config.Config;
import transport.persistence.EventStore;
import transport.scheduling.Clock;
import transport.scheduling.JobScheduler;
import transport.scheduling.UploadJobScheduler;

/**
 * Provides the job scheduler that starts the uploads of stored events.
 */
public final class SchedulingModule {

  private SchedulingModule() {}

  public static JobScheduler provideJobScheduler(Context context, EventStore store, Clock clock,
      Config config) {
    return new UploadJobScheduler(context, store, clock, config);
  }
}
