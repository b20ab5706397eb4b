/*
 * Serializes a usage info as one UTF-8 JSON object with the timestamp, map key, customer id and
 * library version, plus a nested device object built by the build info itself.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Writes a usage info as a JSON object.
 */
final class UsageInfoWriter {

    void write(OutputStream stream, UsageInfo info) throws IOException {
        JsonWriter w = new JsonWriter(new OutputStreamWriter(stream, "UTF-8"));
        w.beginObject();
        w.writeProperty("timestamp", info.timestamp);
        w.writeProperty("mapKey", info.mapKey);
        w.writeProperty("customerId", info.customerId);
        w.writeProperty("sdkVersion", info.sdkVersion);
        // Without build info the device key is left out entirely rather than written as null.
        if (info.build != null) {
            w.beginObject("device");
            info.build.writeJson(w);
            w.endObject();
        }
        w.endObject();
        w.flush();
    }
}
