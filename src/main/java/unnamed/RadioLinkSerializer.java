/*
 * Reads and writes a radio link in the compact layout, where each value names its quantity by a
 * numeric id resolved through the given mapper. readField handles linkId and values, validate
 * requires both, and build creates the RadioLink. writeJson emits the fields through the same
 * mapper, so reading and writing must use the same id assignment.
 */
package unnamed;

import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes a radio link with quantities given by their ids:
 * {"linkId": n, "values": [{"quantityId": i, "rssi": v}]}.
 */
public final class RadioLinkSerializer extends JsonModel {

    /**
     * Translates between quantity ids in the file and Quantity objects, in both directions.
     */
    private final QuantityIdMapper mapper;
    private LinkId linkId;
    private Map<Quantity, Double> values;

    public RadioLinkSerializer(QuantityIdMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public boolean readField(String name, JsonReader reader) throws IOException, SLMissingJsonFieldException {
        if ("linkId".equals(name)) {
            linkId = new LinkId(reader.getIntValue());
        } else if ("values".equals(name)) {
            // A second "values" field replaces the map read from the first.
            values = new LinkedHashMap<>();
            while (reader.nextToken() == JsonToken.START_OBJECT) {
                Quantity quantity = null;
                Double rssi = null;
                while (reader.nextToken() == JsonToken.FIELD_NAME) {
                    String field = reader.getCurrentName();
                    reader.nextToken();
                    if ("quantityId".equals(field)) {
                        quantity = mapper.getQuantity(new QuantityId(reader.getIntValue()));
                    } else if ("rssi".equals(field)) {
                        rssi = reader.getDoubleValue();
                    } else {
                        reader.skipChildren();
                    }
                }
                // A value is rejected when the quantity is null, whether the quantityId field is
                // missing or the mapper returned null, or when rssi is missing.
                if (quantity == null || rssi == null) {
                    throw new SLMissingJsonFieldException("radio value with unknown quantity or without rssi");
                }
                // If a quantity appears twice in one link, the last rssi wins.
                values.put(quantity, rssi);
            }
        } else {
            // False tells the caller that this field is not handled here.
            return false;
        }
        return true;
    }

    @Override
    public void validate() throws SLMissingJsonFieldException {
        if (linkId == null || values == null) {
            // When both fields are missing, linkId is the one named.
            throw new SLMissingJsonFieldException((linkId == null ? "linkId" : "values") + " field is missing");
        }
    }

    @Override
    public JsonObject build() {
        return new RadioLink(linkId, values);
    }

    @Override
    public void writeJson(JsonWriter writer, JsonObject obj) throws IOException {
        RadioLink link = (RadioLink) obj;
        // Only properties are written, without beginObject or endObject, so the caller opens and
        // closes the link's object.
        writer.writeProperty("linkId", link.linkId.value.intValue());
        writer.beginArray("values");
        for (Map.Entry<Quantity, Double> entry : link.values.entrySet()) {
            writer.beginObject();
            // Each quantity of the link needs an id in the mapper.
            writer.writeProperty("quantityId", mapper.getQuantityId(entry.getKey()).value.intValue());
            writer.writeProperty("rssi", entry.getValue().doubleValue());
            writer.endObject();
        }
        writer.endArray();
    }
}
