package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Reads one JSON object field by field into a subclass, checks it and builds the result; writes
 * a result back as an object.
 */
public abstract class JsonModel {

    /**
     * Reads the value of one field, with the reader on that value. Returns false for a field the
     * model does not know; its value is then skipped.
     */
    public abstract boolean readField(String name, JsonReader reader)
            throws JsonWriteException, IOException, SLIndoorLocationException, SLIncompatibleVersionException;

    public abstract void validate() throws SLMissingJsonFieldException, SLIncompatibleVersionException;

    public abstract JsonObject build() throws SLIndoorLocationException;

    /**
     * Writes the fields of obj into an object the caller has opened.
     */
    public abstract void writeJson(JsonWriter writer, JsonObject obj) throws JsonWriteException, IOException;

    /**
     * Reads the object the reader is on (its START_OBJECT) up to its END_OBJECT, validates and
     * builds it.
     */
    @SuppressWarnings("unchecked")
    public final <T extends JsonObject> T parse(JsonReader reader)
            throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            if (reader.getCurrentToken() == null) {
                throw new SLJsonProcessingException("Unexpected end of input");
            }
            String name = reader.getCurrentName();
            reader.nextToken();
            if (!readField(name, reader)) {
                reader.skipChildren();
            }
        }
        validate();
        return (T) build();
    }

    /**
     * Writes obj as one object (an array element).
     */
    public final void writeObject(JsonWriter writer, JsonObject obj) throws JsonWriteException, IOException {
        writer.beginObject();
        writeJson(writer, obj);
        writer.endObject();
    }
}
