package unnamed;

import java.io.IOException;

/**
 * A top-level object that says what it is and writes its own fields.
 */
public interface JsonSerializable {

    BuildType getBuildType();

    /**
     * Writes the object's fields into an object the caller has opened.
     */
    void writeJson(JsonWriter writer) throws JsonWriteException, IOException;
}
