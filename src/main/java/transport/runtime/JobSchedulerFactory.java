/*
 * Dagger factory for the JobScheduler. get() reads the context, event store, clock and config from
 * their providers and passes them through newInstance to SchedulingModule.provideJobScheduler.
 * newInstance rejects a null result with a NullPointerException, so a JobScheduler returned from
 * here is never null.
 */
package transport.runtime;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import transport.scheduling.Clock;
import transport.scheduling.JobScheduler;

import transport.persistence.EventStore;

import transport.config.Config;

import javax.inject.Provider;

public final class JobSchedulerFactory implements Factory<JobScheduler> {
  private final Provider<Context> contextProvider;

  private final Provider<EventStore> storeProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<Config> configProvider;

  public JobSchedulerFactory(Provider<Context> contextProvider,
      Provider<EventStore> storeProvider, Provider<Clock> clockProvider,
      Provider<Config> configProvider) {
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
    this.clockProvider = clockProvider;
    this.configProvider = configProvider;
  }

  @Override
  public JobScheduler get() {
    // Each call fetches fresh values from all four providers and asks the module again; this
    // factory caches nothing.
    return newInstance(contextProvider.get(), storeProvider.get(), clockProvider.get(), configProvider.get());
  }

  public static JobSchedulerFactory create(Provider<Context> contextProvider,
      Provider<EventStore> storeProvider, Provider<Clock> clockProvider,
      Provider<Config> configProvider) {
    return new JobSchedulerFactory(contextProvider, storeProvider, clockProvider, configProvider);
  }

  public static JobScheduler newInstance(Context context, EventStore store, Clock clock,
      Config config) {
    // This check also covers callers that bypass get() and supply the four values themselves.
    return Preconditions.checkNotNull(SchedulingModule.provideJobScheduler(context, store, clock, config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
