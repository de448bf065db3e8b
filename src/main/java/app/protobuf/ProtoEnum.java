package app.protobuf;

/**
 * An enum written to the wire as the number getValue gives.
 */
public interface ProtoEnum {
  int getValue();
}
