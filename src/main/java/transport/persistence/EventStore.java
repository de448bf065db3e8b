package transport.persistence;

import transport.core.EventInternal;
import transport.core.SendRequest;

/**
 * Keeps events until they are uploaded.
 */
public interface EventStore {
  void persist(SendRequest sendRequest, EventInternal event);
}
