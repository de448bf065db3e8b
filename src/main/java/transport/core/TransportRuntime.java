package transport.core;

/**
 * The transport runtime; its name is the one the scheduling log is written under.
 */
public final class TransportRuntime {

  private TransportRuntime() {}
}
