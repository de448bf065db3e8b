package transport.scheduling;

import transport.core.SendRequest;

/**
 * Schedules the upload of a send request's stored events; attempt counts from 1.
 */
public interface JobScheduler {
  void schedule(SendRequest sendRequest, int attempt);
}
