package transport.core;

/**
 * A request to send an event through the backend of the given name.
 */
public interface SendRequest {
  String getBackendName();
}
