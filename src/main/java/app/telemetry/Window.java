package app.telemetry;

import app.protobuf.ProtoField;

/**
 * Start is tag 1 and end tag 2, although the getters are declared in the other order. build
 * accepts end before start, and both default to 0.
 */
public final class Window {
  private final long startMs;
  private final long endMs;

  Window(final long startMs, final long endMs) {
    this.startMs = startMs;
    this.endMs = endMs;
  }

  @ProtoField(tag = 2)
  public long getEndMs() {
    return endMs;
  }

  @ProtoField(tag = 1)
  public long getStartMs() {
    return startMs;
  }

  /**
   * Creates a new builder.
   * @return a new builder
   */
  public static WindowBuilder newBuilder() {
    return new WindowBuilder();
  }

  private static final Window DEFAULT_INSTANCE = new WindowBuilder().build();

  public static final class WindowBuilder {
    private long startMs = 0L;
    private long endMs = 0L;

    WindowBuilder() {}

    /**
     * Sets the interval end to the given value.
     * @param endMs the value to set.
     * @return this builder.
     */
    public WindowBuilder setEndMs(final long endMs) {
      this.endMs = endMs;
      return this;
    }

    /**
     * Sets the interval start to the given value.
     * @param startMs the value to set.
     * @return this builder.
     */
    public WindowBuilder setStartMs(final long startMs) {
      this.startMs = startMs;
      return this;
    }

    public Window build() {
      return new Window(this.startMs, this.endMs);
    }
  }
}
