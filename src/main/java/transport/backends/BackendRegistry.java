package transport.backends;

/**
 * The registered transport backends, by name.
 */
public interface BackendRegistry {
  /** Returns the backend registered under name, or null when there is none. */
  TransportBackend get(String name);
}
