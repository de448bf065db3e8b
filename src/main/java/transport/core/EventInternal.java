package transport.core;

/**
 * An event as the transport runtime stores and uploads it.
 */
public interface EventInternal {
}
