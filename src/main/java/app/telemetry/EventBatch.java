package app.telemetry;

import app.protobuf.ProtoField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * logSource is tag 1 and events tag 2, although events is declared first.
 */
public final class EventBatch {
  private final String logSource;
  private final List<DroppedEvent> events;

  EventBatch(final String logSource, final List<DroppedEvent> events) {
    this.logSource = logSource;
    this.events = events;
  }

  @ProtoField(tag = 2)
  public List<DroppedEvent> getEvents() {
    return events;
  }

  @ProtoField(tag = 1)
  public String getLogSource() {
    return logSource;
  }

  /**
   * Creates a new builder.
   * @return a new builder
   */
  public static EventBatchBuilder newBuilder() {
    return new EventBatchBuilder();
  }

  private static final EventBatch DEFAULT_INSTANCE = new EventBatch.EventBatchBuilder().build();

  public static final class EventBatchBuilder {
    private String logSource = "";
    private List<DroppedEvent> events = new ArrayList<>();

    EventBatchBuilder() {}

    /**
     * Sets the log source to the given value.
     * @param logSource the value to set.
     * @return this builder.
     */
    public EventBatchBuilder setLogSource(final String logSource) {
      this.logSource = logSource;
      return this;
    }

    /**
     * Sets the dropped events to the given list.
     * @param events the value to set.
     * @return this builder.
     */
    public EventBatchBuilder setEvents(final List<DroppedEvent> events) {
      // Replaces the default empty list. The caller's list is kept, not copied, so later changes
      // to it stay visible in a built batch. Passing null makes build throw NullPointerException.
      this.events = events;
      return this;
    }

    public EventBatch build() {
      return new EventBatch(this.logSource, Collections.unmodifiableList(this.events));
    }
  }
}
