package transport.runtime;

import transport.config.Config;
import transport.scheduling.Clock;

/**
 * Provides the clock that scheduling times are read from: the device's wall clock.
 */
public final class TimeModule {

  private TimeModule() {}

  public static Clock provideClock(Config config) {
    return System::currentTimeMillis;
  }
}
