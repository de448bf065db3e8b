package app.telemetry;

import app.protobuf.ProtoEnum;
import app.protobuf.ProtoField;

public final class DroppedEvent {
  private final long eventTimeMs;
  private final DropReason reason;

  DroppedEvent(final long eventTimeMs, final DropReason reason) {
    this.eventTimeMs = eventTimeMs;
    this.reason = reason;
  }

  @ProtoField(tag = 1)
  public long getEventTimeMs() {
    return eventTimeMs;
  }

  /**
   * Tag 2 is not used by this class; the reason is encoded under tag 3.
   */
  @ProtoField(tag = 3)
  public DropReason getReason() {
    return reason;
  }

  /**
   * Creates a new builder.
   * @return a new builder
   */
  public static DroppedEventBuilder newBuilder() {
    return new DroppedEventBuilder();
  }

  private static final DroppedEvent DEFAULT_INSTANCE = new DroppedEventBuilder().build();
  public static final class DroppedEventBuilder {
    /**
     * Unset fields keep 0 and REASON_UNKNOWN, whose code is 0.
     */
    private long eventTimeMs = 0L;
    private DropReason reason = DropReason.REASON_UNKNOWN;

    DroppedEventBuilder() {}

    /**
     * Sets the event time to the given value.
     * @param eventTimeMs the value to set.
     * @return this builder.
     */
    public DroppedEventBuilder setEventTimeMs(final long eventTimeMs) {
      this.eventTimeMs = eventTimeMs;
      return this;
    }

    /**
     * Sets the drop reason to the given value.
     * @param reason the value to set.
     * @return this builder.
     */
    public DroppedEventBuilder setReason(
        final DropReason reason) {
      this.reason = reason;
      return this;
    }

    public DroppedEvent build() {
      return new DroppedEvent(this.eventTimeMs, this.reason);
    }
  }

  /**
   * getValue supplies the number written for each reason. Existing codes must not change, and a
   * new constant needs an unused code.
   */
  public enum DropReason implements ProtoEnum {
    REASON_UNKNOWN (0),
    MESSAGE_TOO_OLD (1),
    CACHE_FULL (2),
    PAYLOAD_TOO_BIG (3),
    MAX_RETRIES_REACHED (4),
    INVALID_PAYLOD(5),
    SERVER_ERROR(6);

    private final int code;

    DropReason(final int code) {
      this.code = code;
    }

    @Override
    public int getValue() {
      return this.code;
    }
  }
}
