package app.serialization;

import app.protobuf.ProtoEnum;
import app.protobuf.ProtoField;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Writes a message in the protobuf wire format: each public getter annotated with ProtoField is a
 * field under its tag, in tag order. Numbers and ProtoEnums are varints, strings and
 * nested messages length-delimited, a List is a repeated field. As in proto3, null, 0, ""
 * and an enum of value 0 are left out; a nested message that is set is written even when empty.
 */
public final class ProtoSerializer {

  private ProtoSerializer() {}

  public static byte[] encode(Object message) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    CodedOutputStream out = CodedOutputStream.newInstance(bytes);
    try {
      for (Method getter : fields(message.getClass())) {
        int tag = getter.getAnnotation(ProtoField.class).tag();
        Object value = getter.invoke(message);
        if (value instanceof List) {
          for (Object item : (List<?>) value) {
            writeField(out, tag, item);
          }
        } else {
          writeField(out, tag, value);
        }
      }
      out.flush();
    } catch (IOException | ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot encode " + message.getClass().getName(), e);
    }
    return bytes.toByteArray();
  }

  private static List<Method> fields(Class<?> type) {
    List<Method> getters = new ArrayList<>();
    for (Method method : type.getMethods()) {
      if (method.isAnnotationPresent(ProtoField.class) && method.getParameterCount() == 0) {
        getters.add(method);
      }
    }
    getters.sort(Comparator.comparingInt(m -> m.getAnnotation(ProtoField.class).tag()));
    return getters;
  }

  private static void writeField(CodedOutputStream out, int tag, Object value) throws IOException {
    if (value == null) {
      return;
    }
    if (value instanceof Long) {
      long number = (Long) value;
      if (number != 0) {
        out.writeInt64(tag, number);
      }
    } else if (value instanceof String) {
      if (!((String) value).isEmpty()) {
        out.writeString(tag, (String) value);
      }
    } else if (value instanceof ProtoEnum) {
      int number = ((ProtoEnum) value).getValue();
      if (number != 0) {
        out.writeEnum(tag, number);
      }
    } else if (!fields(value.getClass()).isEmpty()) {
      out.writeByteArray(tag, encode(value));
    } else {
      throw new IllegalArgumentException("Not a protobuf field type: " + value.getClass().getName());
    }
  }
}
