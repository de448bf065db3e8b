package transport.runtime;

import transport.callbacks.EventCallback;
import transport.core.EventInternal;
import transport.core.SendRequest;

/**
 * Takes an event of a send request for delivery; the outcome is reported to the callback.
 */
public interface Scheduler {
  void schedule(SendRequest sendRequest, EventInternal event, EventCallback callback);
}
