package unnamed;

import java.io.IOException;

/**
 * A value or a structure that cannot be written as JSON.
 */
public class JsonWriteException extends IOException {

    public JsonWriteException(String message) {
        super(message);
    }
}
