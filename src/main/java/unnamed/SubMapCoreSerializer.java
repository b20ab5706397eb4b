/*
 * Maps one sub map between JSON and a SubMapCore. readField is handed each field name with the
 * reader on its value and stores what it knows. validate demands subMapId, pathType and linkIds,
 * and build turns the stored values into a SubMapCore. writeJson goes the other way. The optional
 * parent and path stay null when absent.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.TreeSet;

/**
 * Reads and writes a sub map: {"subMapId", "pathType", "parent" (optional), "visible" (optional,
 * default true), "linkIds": [..], "path" (optional, a NetworkPath)}.
 */
public final class SubMapCoreSerializer extends JsonModel {

    private String subMapId;
    private PathType pathType;
    private String parent;
    /**
     * Starts true, so a sub map without a visible field is visible.
     */
    private Boolean visible = Boolean.TRUE;
    private TreeSet<LinkId> linkIds;
    private NetworkPath path;

    @Override
    public boolean readField(String name, JsonReader reader) throws IOException, SLIndoorLocationException {
        if ("subMapId".equals(name)) {
            subMapId = reader.getText();
        } else if ("pathType".equals(name)) {
            // Upper-casing lets any letter case match a constant name; an unknown name makes
            // valueOf throw IllegalArgumentException.
            pathType = PathType.valueOf(reader.getText().toUpperCase());
        } else if ("parent".equals(name)) {
            parent = reader.getText();
        } else if ("visible".equals(name)) {
            visible = reader.getBooleanValue();
        } else if ("linkIds".equals(name)) {
            linkIds = new TreeSet<>();
            // Reads ints until the closing bracket; the tree set drops duplicates and sorts, so
            // [4, 2, 4] gives ids 2 and 4.
            while (reader.nextToken() != JsonToken.END_ARRAY) {
                linkIds.add(new LinkId(reader.getIntValue()));
            }
        } else if ("path".equals(name)) {
            path = NetworkPath.fromJson(reader);
        } else {
            // Returning false tells the caller this name was not taken.
            return false;
        }
        return true;
    }

    @Override
    public void validate() throws SLMissingJsonFieldException {
        if (subMapId == null) {
            throw new SLMissingJsonFieldException("subMapId field is missing");
        }
        if (pathType == null) {
            throw new SLMissingJsonFieldException("pathType field is missing");
        }
        if (linkIds == null) {
            throw new SLMissingJsonFieldException("linkIds field is missing");
        }
    }

    @Override
    public JsonObject build() {
        // Parent becomes a FloorKey only when given, so a base map keeps a null parent.
        return new SubMapCore(new FloorKey(subMapId), pathType, parent == null ? null : new FloorKey(parent), visible, linkIds, path);
    }

    @Override
    public void writeJson(JsonWriter writer, JsonObject obj) throws IOException {
        SubMapCore subMap = (SubMapCore) obj;
        writer.writeProperty("subMapId", subMap.getFloorKey().toString());
        // name() is what the upper-casing in readField matches, so the value reads back to the
        // same constant.
        writer.writeProperty("pathType", subMap.getPathType().name());
        if (subMap.getParent() != null) {
            writer.writeProperty("parent", subMap.getParent().toString());
        }
        writer.writeProperty("visible", subMap.isVisible().booleanValue());
        writer.beginArray("linkIds");
        // Copying into a tree set writes the ids in sorted order, whatever kind of set the sub map
        // holds.
        for (LinkId id : new TreeSet<>(subMap.getLinkIds())) {
            writer.writeInt(id.value);
        }
        writer.endArray();
        // An absent path is left out, and it reads back as null.
        if (subMap.getPath() != null) {
            writer.beginNamedObject("path");
            subMap.getPath().writeJson(writer);
            writer.endObject();
        }
    }
}
