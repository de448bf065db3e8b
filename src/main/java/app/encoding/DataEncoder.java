/*
 * Encodes a value with a context object and may throw IOException.
 */
package app.encoding;

import java.io.IOException;

public interface DataEncoder<T> {

  void encode(Object value, Object ctx) throws IOException;
}
