/*
 * Encodes a value together with a data object and may throw IOException.
 */
package app.encoding;

import java.io.IOException;

public interface DataEncoderContext<T> {

  void encode(Object value, Object data) throws IOException;
}
