/*
 * Accepts send requests and handles each one on the injected executor. It resolves the named
 * transport backend, lets that backend decorate the event, then stores the event and schedules a
 * delivery job inside the guard's critical section. The outcome reaches the callback on the
 * executor thread: null on success, or the exception that stopped it.
 */
package transport.runtime;

import transport.callbacks.EventCallback;

import transport.core.EventInternal;
import transport.core.SendRequest;
import transport.core.TransportRuntime;

import transport.backends.BackendRegistry;
import transport.backends.TransportBackend;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import transport.scheduling.JobScheduler;

import transport.persistence.EventStore;

import transport.sync.Guard;

public class DefaultScheduler implements Scheduler  {

  private final Executor executor;
  private final BackendRegistry backends;
  private final JobScheduler jobScheduler;
  private final EventStore store;
  private final Guard guard;

    private static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());

  public DefaultScheduler(Executor executor, BackendRegistry backends, JobScheduler jobScheduler, EventStore store, Guard guard) {
    this.executor = executor;
    this.backends = backends;
    this.jobScheduler = jobScheduler;
    this.store = store;
    this.guard = guard;
  }

  @Override
  public void schedule(SendRequest sendRequest, EventInternal event, EventCallback callback) {

    // schedule returns at once; the backend lookup, storage and callback all run later on the
    // executor.
    executor.execute(() -> {
      scheduleEvent(sendRequest, callback, event);
    });
  }

    private void scheduleEvent(SendRequest sendRequest, EventCallback callback, EventInternal event) {
        try {
            TransportBackend backend = backends.get(sendRequest.getBackendName());

            // An unknown backend name stops here before anything is stored, and the caller
            // receives an IllegalArgumentException.
            if (backend == null) {
                String errorMessage = String.format("Transport backend '%s' is not registered", sendRequest.getBackendName());
                logger.warning(errorMessage);
                callback.onResult(new IllegalArgumentException(errorMessage));
                return;
            }

            EventInternal transformedEvent = backend.decorate(event);
            // The decorated event is stored, not the original. Because it is persisted before the
            // job is scheduled, the event is already in the store when the job is scheduled.
            guard.runCritical(() -> persistAndSchedule(sendRequest, transformedEvent));
            callback.onResult(null); // events added to queue
        } catch (Exception e) {
            logger.warning("Error scheduling event " + e.getMessage());
            callback.onResult(e);
        }
    }

    /**
     * Returns Object so it can serve as a value-returning lambda for runCritical; the null result
     * is discarded by the caller.
     */
    private Object persistAndSchedule(SendRequest sendRequest, EventInternal event) {
        store.persist(sendRequest, event);
        jobScheduler.schedule(sendRequest, 1);
        return null;
    }
}
