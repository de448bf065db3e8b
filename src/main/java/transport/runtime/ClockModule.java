/*
 * Dagger factory that supplies a Clock: each get() reads the current Config from its provider and
 * delegates to TimeModule.provideClock, throwing NullPointerException if that returns null.
 */
package transport.runtime;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import transport.scheduling.Clock;

import transport.config.Config;

import javax.inject.Provider;

public final class ClockModule implements Factory<Clock> {
  private final Provider<Config> configProvider;

  public ClockModule(Provider<Config> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public Clock get() {
    return provideClock(configProvider.get());
  }

  public static ClockModule create(Provider<Config> configProvider) {
    return new ClockModule(configProvider);
  }

  /**
   * Static, so a Clock can be built straight from a Config without going through a provider.
   */
  public static Clock provideClock(Config config) {
    return Preconditions.checkNotNull(TimeModule.provideClock(config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
