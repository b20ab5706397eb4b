/*
 * Holds one link's fingerprint as a map from quantity to mean rssi and converts it to and from
 * JSON in the layout that names each quantity by technology and uid. parse walks the tokens
 * itself: it reads fields until the object ends, builds each quantity with Quantity.of, adds new
 * ones to the given container and keeps values in file order. writeJson emits the layout parse
 * reads. Equality compares link id and values.
 */
package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The radio fingerprint of one network link: the mean signal strength (dBm) of each quantity
 * heard along it.
 */
public final class RadioLink implements JsonObject {

    public final LinkId linkId;
    /**
     * parse fills a LinkedHashMap, so writing keeps the read order; equals compares map contents
     * regardless of order.
     */
    public final Map<Quantity, Double> values;

    public RadioLink(LinkId linkId, Map<Quantity, Double> values) {
        this.linkId = linkId;
        this.values = values;
    }

    /**
     * Reads the layout without quantity ids, {"linkId": n, "values": [{"technology", "uid",
     * "subId" (optional), "rssi"}]}, adding each quantity to the container; the reader is on the
     * object's START_OBJECT.
     */
    public static RadioLink parse(JsonReader reader, QuantityContainer container) throws IOException, SLJsonProcessingException {
        LinkId linkId = null;
        Map<Quantity, Double> values = null;
        // The loop ends at the first token that is not a field name, normally the object's
        // END_OBJECT.
        while (reader.nextToken() == JsonToken.FIELD_NAME) {
            String name = reader.getCurrentName();
            // Moves onto the value before it is read; for an unknown field, skipChildren then
            // skips a whole nested object or array.
            reader.nextToken();
            if ("linkId".equals(name)) {
                linkId = new LinkId(reader.getIntValue());
            } else if ("values".equals(name)) {
                // A second "values" field replaces the map read from the first.
                values = new LinkedHashMap<>();
                // Each array element must be an object; the loop stops at END_ARRAY.
                while (reader.nextToken() == JsonToken.START_OBJECT) {
                    String technology = null;
                    String uid = null;
                    int subId = 0;
                    Double rssi = null;
                    while (reader.nextToken() == JsonToken.FIELD_NAME) {
                        String field = reader.getCurrentName();
                        reader.nextToken();
                        if ("technology".equals(field)) {
                            technology = reader.getText();
                        } else if ("uid".equals(field)) {
                            uid = reader.getText();
                        } else if ("subId".equals(field)) {
                            subId = reader.getIntValue();
                        } else if ("rssi".equals(field)) {
                            rssi = reader.getDoubleValue();
                        } else {
                            reader.skipChildren();
                        }
                    }
                    // A missing technology or uid, or a technology without its own quantity,
                    // yields null, and the value is rejected below.
                    Quantity quantity = technology == null || uid == null ? null : Quantity.of(RadioTechnology.fromString(technology), uid, subId);
                    if (quantity == null || rssi == null) {
                        throw new SLMissingJsonFieldException("radio value is incomplete");
                    }
                    // A quantity already in the container is not added again, so its existing data
                    // stays.
                    if (container.getData(quantity) == null) {
                        container.addQuantity(quantity);
                    }
                    // If a quantity appears twice in one link, the last rssi wins.
                    values.put(quantity, rssi);
                }
            } else {
                reader.skipChildren();
            }
        }
        // Both fields are required; when both are missing, linkId is the one named.
        if (linkId == null || values == null) {
            throw new SLMissingJsonFieldException((linkId == null ? "linkId" : "values") + " field is missing");
        }
        return new RadioLink(linkId, values);
    }

    /**
     * Writes the layout parse reads, as one object.
     */
    public void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.writeProperty("linkId", linkId.value.intValue());
        writer.beginArray("values");
        for (Map.Entry<Quantity, Double> entry : values.entrySet()) {
            Quantity q = entry.getKey();
            writer.beginObject();
            writer.writeProperty("technology", q.getTechnology().label);
            writer.writeProperty("uid", q.getUid());
            // subId is written only for SL generic quantities; parse reads its absence as 0.
            if (q.asSLGeneric() != null) {
                writer.writeProperty("subId", q.asSLGeneric().getSubId());
            }
            writer.writeProperty("rssi", entry.getValue().doubleValue());
            writer.endObject();
        }
        writer.endArray();
        writer.endObject();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RadioLink && linkId.equals(((RadioLink) obj).linkId) && values.equals(((RadioLink) obj).values);
    }

    @Override
    public int hashCode() {
        return 31 * linkId.hashCode() + values.hashCode();
    }
}
