/*
 * Holds a named list of sub map ids with an enabled flag, read from JSON by parse. parse walks the
 * object's fields, collects the values locally, and builds the group only at the end.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A named group of sub maps, such as "Base" or "Subpaths".
 */
public final class SubMapGroup {

    public final String name;
    public Boolean enabled;
    public final List<FloorKey> subMapIds = new ArrayList<>();

    public SubMapGroup(String name) {
        this(name, true);
    }

    public SubMapGroup(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    /**
     * Reads {"name", "enabled", "subMapIds": [..]} from its START_OBJECT to its END_OBJECT.
     */
    public static SubMapGroup parse(JsonReader reader) throws IOException {
        String name = null;
        boolean enabled = true;
        List<FloorKey> ids = new ArrayList<>();
        // The loop ends at the first token that is not a field name, normally the object's
        // END_OBJECT.
        while (reader.nextToken() == JsonToken.FIELD_NAME) {
            String field = reader.getCurrentName();
            // Moves onto the value so each branch can read it directly.
            reader.nextToken();
            if ("name".equals(field)) {
                name = reader.getText();
            } else if ("enabled".equals(field)) {
                enabled = reader.getBooleanValue();
            } else if ("subMapIds".equals(field)) {
                // Ids keep their JSON order and any duplicates;
                // {"name":"Base","subMapIds":["a","b"]} gives enabled true and ids [a, b].
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    ids.add(new FloorKey(reader.getText()));
                }
            } else {
                // Unknown fields are skipped rather than rejected.
                reader.skipChildren();
            }
        }
        // A missing name leaves the group's name null, and a missing enabled leaves it true.
        SubMapGroup group = new SubMapGroup(name, enabled);
        group.subMapIds.addAll(ids);
        return group;
    }

    @Override
    public String toString() {
        return "SubMapGroup [" + name + ", enabled=" + enabled + ", " + subMapIds + "]";
    }
}
