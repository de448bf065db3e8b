package transport.config;

/**
 * Scheduling settings: how long after scheduling an upload attempt may start.
 */
public interface Config {
  long getDelayMillis(int attempt);
}
