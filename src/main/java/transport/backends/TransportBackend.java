package transport.backends;

import transport.core.EventInternal;

/**
 * A destination for events; decorate adds what the backend needs to an event before it is stored.
 */
public interface TransportBackend {
  EventInternal decorate(EventInternal event);
}
