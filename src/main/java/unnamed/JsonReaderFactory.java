/*
 * Gives a new JsonReader for each stream, and the reader decodes the bytes as UTF-8.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Creates readers on UTF-8 input.
 */
public final class JsonReaderFactory {

    public JsonReader createReader(InputStream stream) throws IOException {
        return new JsonReader(stream);
    }
}
