/*
 * Parses the server's usage-info answer from a JSON object into a new UsageInfoResponse. It walks
 * the object's fields in any order and stores the six known names. Other fields are skipped, and
 * absent ones keep Java defaults (0, false, null).
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a {@link UsageInfoResponse} from a JSON object with the names of its fields.
 */
final class UsageInfoResponseReader {

    Object read(InputStream stream) throws IOException {
        JsonReader reader = new JsonReaderFactory().createReader(stream);
        UsageInfoResponse response = new UsageInfoResponse();
        // The first token must open an object; anything else fails before any field is read.
        if (reader.nextToken() != JsonToken.START_OBJECT) {
            throw new IOException("Usage info response is not an object");
        }
        // The loop ends at the first token that is not a field name, normally the object's closing
        // token.
        while (reader.nextToken() == JsonToken.FIELD_NAME) {
            String name = reader.getCurrentName();
            // Moves from the name to its value, so the getters below read the value.
            reader.nextToken();
            if ("timestamp".equals(name)) {
                // The value is read as text and parsed, so any text that is not a whole number
                // throws NumberFormatException.
                response.timestamp = Long.parseLong(reader.getText());
            } else if ("deviceSessionId".equals(name)) {
                response.deviceSessionId = reader.getText();
            } else if ("singleUploadReady".equals(name)) {
                response.singleUploadReady = reader.getBooleanValue();
            } else if ("singleBatchSize".equals(name)) {
                response.singleBatchSize = reader.getIntValue();
            } else if ("batchUploadReady".equals(name)) {
                response.batchUploadReady = reader.getBooleanValue();
            } else if ("batchSize".equals(name)) {
                response.batchSize = reader.getIntValue();
            } else {
                // Skips an unrecognized field's value, nested content included, so extra fields
                // don't stop the parse.
                reader.skipChildren();
            }
        }
        return response;
    }
}
