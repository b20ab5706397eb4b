/*
 * Serializes one location batch to the stream as a UTF-8 JSON object. It writes the session id and
 * the batch timestamp, then a locations array in which each item carries its time, coordinate,
 * heading, velocity, status name and a nested samples array of quantity and rssi pairs.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Writes a location batch as JSON.
 */
final class UploadLocationWriter {

    void write(OutputStream stream, UploadLocationData data) throws IOException {
        JsonWriter w = new JsonWriter(new OutputStreamWriter(stream, "UTF-8"));
        w.beginObject();
        w.writeProperty("deviceSessionId", data.deviceSessionId);
        // Unboxing the Long means a batch with a null timestamp throws NullPointerException here.
        w.writeProperty("timestamp", data.timestamp.longValue());
        w.beginArray("locations");
        for (LocationItem item : data.locations) {
            w.beginObject();
            w.writeProperty("time", item.time);
            LocationDispatcher.writeLocation(w, item.coordinate);
            w.writeProperty("heading", item.heading);
            w.writeProperty("velocity", item.velocity);
            w.writeProperty("status", item.status.name());
            w.beginArray("samples");
            for (Locatable sample : item.samples) {
                w.beginObject();
                w.writeProperty("quantity", sample.getQuantity().toString());
                w.writeProperty("rssi", sample.getValue());
                w.endObject();
            }
            w.endArray();
            w.endObject();
        }
        w.endArray();
        w.endObject();
        // Flushing pushes the text buffered in the writer chain to the stream; the stream itself
        // is not closed, so the caller still owns it.
        w.flush();
    }
}
