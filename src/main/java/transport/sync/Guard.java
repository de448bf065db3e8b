package transport.sync;

import java.util.function.Supplier;

/**
 * Runs a block as one critical section (for example one store transaction) and returns its value.
 */
public interface Guard {
  <T> T runCritical(Supplier<T> block);
}
