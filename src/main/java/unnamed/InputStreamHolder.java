/*
 * Wraps an InputStream supplied at construction and hands the same instance back from getStream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamHolder {
    InputStream stream;

    public InputStreamHolder(InputStream stream) {
        this.stream = stream;
    }

    public InputStream getStream() throws IOException {
        return stream;
    }
}
