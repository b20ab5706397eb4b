/*
 * Parses the placements field into one BeaconPlacements, filled across readField calls and
 * returned by build, and writes such an object back out in the same shape. Each element needs
 * floorNr, x and y; other keys inside an element are skipped.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Reads and writes {"placements": [{"floorNr", "x", "y"}, ..]}.
 */
public final class BeaconPlacementsSerializer extends JsonModel {

    private final BeaconPlacements placements = new BeaconPlacements();

    @Override
    public boolean readField(String name, JsonReader reader) throws IOException, SLMissingJsonFieldException {
        if (!"placements".equals(name)) {
            return false;
        }
        // Loops while the next token opens a placement object; any other token ends the loop.
        while (reader.nextToken() == JsonToken.START_OBJECT) {
            Double x = null;
            Double y = null;
            Integer floorNr = null;
            while (reader.nextToken() == JsonToken.FIELD_NAME) {
                String field = reader.getCurrentName();
                // Steps onto the value so that the getters and skipChildren act on it and not on
                // the field name.
                reader.nextToken();
                if ("x".equals(field)) {
                    x = reader.getDoubleValue();
                } else if ("y".equals(field)) {
                    y = reader.getDoubleValue();
                } else if ("floorNr".equals(field)) {
                    floorNr = reader.getIntValue();
                } else {
                    reader.skipChildren();
                }
            }
            // Example: {"x": 1.5, "floorNr": 2} has no y, so the read fails rather than adding a
            // partial point.
            if (x == null || y == null || floorNr == null) {
                throw new SLMissingJsonFieldException("placement needs floorNr, x and y");
            }
            placements.placements.add(new FloorPoint(x, y, new FloorNr(floorNr)));
        }
        return true;
    }

    @Override
    public void validate() {
    }

    @Override
    public JsonObject build() {
        return placements;
    }

    @Override
    public void writeJson(JsonWriter writer, JsonObject obj) throws IOException {
        // obj must be a BeaconPlacements; each point is written as its own object through
        // FloorPoint.writeJson, matching what readField parses.
        writer.beginArray("placements");
        for (FloorPoint point : ((BeaconPlacements) obj).placements) {
            writer.beginObject();
            point.writeJson(writer);
            writer.endObject();
        }
        writer.endArray();
    }
}
