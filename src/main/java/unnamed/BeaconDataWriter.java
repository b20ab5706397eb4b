/*
 * Writes one BeaconData as a UTF-8 JSON object: session id, time, then the location properties
 * from LocationDispatcher.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Writes beacon data as JSON.
 */
final class BeaconDataWriter {

    void write(OutputStream stream, BeaconData data) throws IOException {
        JsonWriter w = new JsonWriter(new OutputStreamWriter(stream, "UTF-8"));
        w.beginObject();
        w.writeProperty("deviceSessionId", data.deviceSessionId);
        w.writeProperty("time", data.time);
        LocationDispatcher.writeLocation(w, data.location);
        w.endObject();
        // Flushes so the buffered text reaches the stream, which is left open.
        w.flush();
    }
}
