package transport.callbacks;

/**
 * Hears the outcome of scheduling an event: null when it was queued, else the failure.
 */
public interface EventCallback {
  void onResult(Exception error);
}
