/*
 * An immutable message with four proto-tagged fields, built through ClientEventBuilder and encoded
 * to bytes by ProtoSerializer. The getters carry the @ProtoField tag numbers 1 to 4 that the
 * serializer reads. The builder collects EventBatch items one at a time into a list, and build
 * wraps that list as unmodifiable.
 */
package app.telemetry;

import app.protobuf.ProtoField;
import app.serialization.ProtoSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ClientEvent {
  private final Window clientInfo;
  private final List<EventBatch> events;
  private final String label;

  private final Telemetry metadata;

  ClientEvent(final Window clientInfo, final List<EventBatch> events, final Telemetry metadata, final String label) {
    this.clientInfo = clientInfo;
    this.events = events;
    this.metadata = metadata;
    this.label = label;
  }

  @ProtoField(tag = 1)
  public Window getClientInfo() {
    return clientInfo;
  }

  @ProtoField(tag = 2)
  public List<EventBatch> getEvents() {
    return events;
  }

  @ProtoField(tag = 3)
  public Telemetry getMetadata() { return metadata; }

  @ProtoField(tag = 4)
  public String getLabel(){return label;}

  /**
   * Creates a new builder.
   * @return a new builder
   */
  public static ClientEventBuilder newBuilder() {
    return new ClientEventBuilder();
  }

  /**
   * Built from the builder defaults: null client info and metadata, no events and an empty label.
   */
  private static final ClientEvent DEFAULT_INSTANCE = new ClientEvent.ClientEventBuilder().build();

  public static final class ClientEventBuilder {
    private Window clientInfo = null;
    private List<EventBatch> events = new ArrayList<>();
    private Telemetry metadata = null;
    private String label = "";

    ClientEventBuilder() {}

    /**
     * Sets the client info to the given value.
     * @param clientInfo the value to set.
     * @return this builder.
     */
    public ClientEventBuilder setClientInfo(final Window clientInfo) {
      this.clientInfo = clientInfo;
      return this;
    }
    /**
     * Adds an item to the events.
     * @param events the item to add.
     * @return this builder.
     */
    public ClientEventBuilder addEvent(
        final EventBatch events) {
      // Appends, so adding the same batch twice stores it twice.
      this.events.add(events);
      return this;
    }

    public ClientEventBuilder setMetadata(final Telemetry metadata) {
      this.metadata = metadata;
      return this;
    }

    public ClientEventBuilder setLabel(final String label) {
      this.label = label;
      return this;
    }

    public ClientEvent build() {
      // The wrapper is a view over the builder's list, so events added after build still appear in
      // the built ClientEvent.
      return new ClientEvent(this.clientInfo, Collections.unmodifiableList(this.events), metadata, label);
    }
  }

  public byte[] toByteArray(){
    // Encoding is handed entirely to ProtoSerializer.
    return ProtoSerializer.encode(this);
  }
}
