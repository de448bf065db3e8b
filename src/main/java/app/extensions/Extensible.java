/*
 * withExtension returns the implementing type T, so calls can chain.
 */
package app.extensions;

import app.encoding.DataEncoder;

public interface Extensible<T extends Extensible<T>> {
    public <U> T withExtension(Class<U> extension, DataEncoder<? super U> data);
}
