/*
 * Dagger factory that builds a DefaultScheduler from five providers. get() pulls the executor,
 * backend registry, job scheduler, event store and guard from their providers and passes them to
 * newInstance, so each call yields a new scheduler; this class caches nothing. create and
 * newInstance let callers build the factory or the scheduler directly.
 */
package transport.runtime;

import java.util.concurrent.Executor;

import transport.backends.BackendRegistry;

import dagger.internal.Factory;

import transport.scheduling.JobScheduler;

import transport.persistence.EventStore;

import transport.sync.Guard;

import javax.inject.Provider;

public final class DefaultSchedulerFactory implements Factory<DefaultScheduler> {
  private final Provider<Executor> executorProvider;

  private final Provider<BackendRegistry> backendsProvider;

  private final Provider<JobScheduler> jobSchedulerProvider;

  private final Provider<EventStore> storeProvider;

  private final Provider<Guard> guardProvider;

  public DefaultSchedulerFactory(Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendsProvider, Provider<JobScheduler> jobSchedulerProvider,
      Provider<EventStore> storeProvider, Provider<Guard> guardProvider) {
    this.executorProvider = executorProvider;
    this.backendsProvider = backendsProvider;
    this.jobSchedulerProvider = jobSchedulerProvider;
    this.storeProvider = storeProvider;
    this.guardProvider = guardProvider;
  }

  @Override
  public DefaultScheduler get() {
    // The providers are read on every call, so whether dependencies are shared depends on the
    // providers passed in, not on this factory.
    return newInstance(executorProvider.get(), backendsProvider.get(), jobSchedulerProvider.get(), storeProvider.get(), guardProvider.get());
  }

  public static DefaultSchedulerFactory create(Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendsProvider, Provider<JobScheduler> jobSchedulerProvider,
      Provider<EventStore> storeProvider, Provider<Guard> guardProvider) {
    return new DefaultSchedulerFactory(executorProvider, backendsProvider, jobSchedulerProvider, storeProvider, guardProvider);
  }

  /**
   * Static path that bypasses the providers entirely.
   */
  public static DefaultScheduler newInstance(Executor executor, BackendRegistry backends,
      JobScheduler jobScheduler, EventStore store, Guard guard) {
    return new DefaultScheduler(executor, backends, jobScheduler, store, guard);
  }
}
