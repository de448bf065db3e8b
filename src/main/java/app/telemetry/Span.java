package app.telemetry;

import app.protobuf.ProtoField;

/**
 * Start and end in milliseconds, both 0 when unset. build accepts any pair, including end before
 * start.
 */
public final class Span {
  private final long startMs;
  private final long endMs;

  Span(final long startMs, final long endMs) {
    this.startMs = startMs;
    this.endMs = endMs;
  }

  @ProtoField(tag = 1)
  public long getStartMs() {
    return startMs;
  }

  @ProtoField(tag = 2)
  public long getEndMs() {
    return endMs;
  }

  /**
   * Creates a new builder.
   * @return a new builder
   */
  public static SpanBuilder newBuilder() {
    return new SpanBuilder();
  }

  private static final Span DEFAULT_INSTANCE = new SpanBuilder().build();

  public static final class SpanBuilder {
    private long startMs = 0L;
    private long endMs = 0L;

    SpanBuilder() {}

    /**
     * Sets the start to the given value.
     * @param startMs the value to set.
     * @return this builder.
     */
    public SpanBuilder setStartMs(final long startMs) {
      this.startMs = startMs;
      return this;
    }

    /**
     * Sets the end to the given value.
     * @param endMs the value to set.
     * @return this builder.
     */
    public SpanBuilder setEndMs(final long endMs) {
      this.endMs = endMs;
      return this;
    }

    public Span build() {
      return new Span(this.startMs, this.endMs);
    }
  }
}
