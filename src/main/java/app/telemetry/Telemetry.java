package app.telemetry;

import app.protobuf.ProtoField;

/**
 * Holds a single Span under tag 1. stats stays null unless setStats is called, including in
 * DEFAULT_INSTANCE.
 */
public final class Telemetry {
  private static final Telemetry DEFAULT_INSTANCE =
      new Telemetry.TelemetryBuilder().build();
  private final Span stats;

  Telemetry(final Span stats) {
    this.stats = stats;
  }

  @ProtoField(tag = 1)
  public Span getStats() {
    return this.stats;
  }

  /**
   * Creates a new builder.
   *
   * @return a new builder
   */
  public static TelemetryBuilder newBuilder() {
    return new TelemetryBuilder();
  }

  public static final class TelemetryBuilder {
    private Span stats = null;

    TelemetryBuilder() {}

    public Telemetry build() {
      return new Telemetry(this.stats);
    }

    /**
     * Sets the stats to the given value.
     *
     * @param stats the value to set.
     * @return this builder.
     */
    public TelemetryBuilder setStats(final Span stats) {
      this.stats = stats;
      return this;
    }
  }
}
