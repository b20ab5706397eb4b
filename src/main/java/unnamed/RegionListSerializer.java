/*
 * Reads and writes a RegionList: readField collects each token of the regions array as text into
 * one list, build returns it, and writeJson writes it as a string array.
 */
package unnamed;

import java.io.IOException;

/**
 * Reads and writes {"regions": ["uuid", ..]}.
 */
public final class RegionListSerializer extends JsonModel {

    /**
     * One list per serializer: a repeated regions field appends to it, and build returns this same
     * instance.
     */
    private final RegionList list = new RegionList();

    public static void writeJson(JsonWriter writer, RegionList regions) throws IOException {
        writer.beginArray("regions");
        for (String region : regions.regions) {
            writer.writeString(region);
        }
        writer.endArray();
    }

    @Override
    public boolean readField(String name, JsonReader reader) throws IOException {
        if (!"regions".equals(name)) {
            return false;
        }
        while (reader.nextToken() != JsonToken.END_ARRAY) {
            list.regions.add(reader.getText());
        }
        return true;
    }

    /**
     * No field is required; without a regions field, build gives an empty list.
     */
    @Override
    public void validate() {
    }

    @Override
    public JsonObject build() {
        return list;
    }

    @Override
    public void writeJson(JsonWriter writer, JsonObject obj) throws IOException {
        writeJson(writer, (RegionList) obj);
    }
}
