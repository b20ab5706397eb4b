/*
 * Holds a parsed map: its info, the sub-map cores keyed by floor key in input order, and the
 * groups those sub-maps are listed in. parse reads the mapInfo object, the subMaps array and the
 * optional subMapGroups array. When no groups are given, the constructor derives them, putting
 * parentless sub-maps into a "Base" group and the rest into "Subpaths". getVisibleSubMaps returns
 * a filtered copy of the cores.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MapData {
    protected MapInfo mapInfo;
    protected Map<FloorKey, SubMapCore> subMapCores;
    protected List<SubMapGroup> subMapGroups;

    protected MapData() {
        // Starts empty, with a random UUID string as the fifth MapInfo argument, so each default
        // instance gets its own value there.
        mapInfo = new MapInfo(null, null, null, null, UUID.randomUUID().toString(), null);
        subMapCores = new LinkedHashMap<>();
        subMapGroups = new ArrayList();
    }

    public MapData(MapInfo mapInfo, Map<FloorKey, SubMapCore> subMaps, List<SubMapGroup> subMapGroups) {
        this.mapInfo = mapInfo;
        // Must be assigned before groupSubMaps runs, since grouping reads these cores.
        this.subMapCores = subMaps;

        if (subMapGroups == null) {
            groupSubMaps();
        } else {
            this.subMapGroups = subMapGroups;
        }
    }

    public static MapData parse(JsonReader reader) throws IOException, SLIncompatibleVersionException, SLIndoorLocationException {
        MapInfo mapInfo = null;
        Map<FloorKey, SubMapCore> subMaps = null;
        List<SubMapGroup> subMapGroups = null;

        // step past the start of the object
        reader.peek();
        // The cap here is 10000 fields, ten times that of the nested object parsers.
        for(int limit = 0; reader.peek() != JsonToken.END_OBJECT; ++limit) {
            if(limit >= 10000) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }

            String name = reader.nextName();
            reader.peek();
            if("mapInfo".equals(name)) {
                mapInfo = MapInfo.fromJson(reader);
            } else if("subMaps".equals(name)) {
                // LinkedHashMap keeps the input order of floors; a repeated floor key replaces the
                // value but keeps its first position.
                subMaps = new LinkedHashMap<>();

                while (reader.peek() != JsonToken.END_ARRAY) {
                    SubMapCoreSerializer floorParser = new SubMapCoreSerializer();
                    SubMapCore obj = (SubMapCore) floorParser.parse(reader);
                    if (obj == null) {
                        throw new SLMissingJsonFieldException("obj is missing");
                    }
                    subMaps.put(obj.getFloorKey(), obj);
                }
            }else if("subMapGroups".equals(name)) {
                subMapGroups = new ArrayList<>();

                while (reader.peek() != JsonToken.END_ARRAY) {
                    subMapGroups.add(SubMapGroup.parse(reader));
                }
            } else {
                // Once all three sections are read, the first unknown field ends the loop early,
                // leaving the rest of the object unread.
                if(mapInfo != null && subMaps != null && subMapGroups != null) {
                    break;
                }
                if(reader.getCurrentValue() != null) {
                    reader.skipValue();
                }
            }
        }

        // subMapGroups may stay null; the constructor then builds the groups itself.
        if(mapInfo == null) {
            throw new SLMissingJsonFieldException("mapInfo object is missing");
        } else if(subMaps == null) {
            throw new SLMissingJsonFieldException("subMaps field is missing");
        } else {
            return new MapData(mapInfo, subMaps, subMapGroups);
        }
    }

    /**
     * Linear search by name returning the first match; if there is none, appends a new group, so
     * the result is never null.
     */
    private SubMapGroup findOrCreateGroup(String name) {
        SubMapGroup result = null;
        if (!subMapGroups.isEmpty()) {
            for (SubMapGroup group : subMapGroups) {
                if (group.name.equals(name)) {
                    result = group;
                    break;
                }
            }
        }
        if (result == null) {
            result = new SubMapGroup(name);
            subMapGroups.add(result);
        }
        return result;
    }

    /**
     * Reuses or creates the list, then walks the keys in map order; for cores A with no parent and
     * B with parent A, this gives Base [A] and Subpaths [B].
     */
    private void groupSubMaps() {
        if (this.subMapGroups != null) {
            this.subMapGroups.clear();
        } else {
            this.subMapGroups = new ArrayList<>();
        }
        List<FloorKey> floorKeys = new ArrayList<>(subMapCores.keySet());
        for (FloorKey floorKey : floorKeys) {
            SubMapCore subMap = subMapCores.get(floorKey);
            String groupName;
            if (subMap.getParent() == null) {
                // base map
                groupName = "Base";
            }
            else {
                // sub map
                groupName = "Subpaths";
            }
            SubMapGroup group = findOrCreateGroup(groupName);
            if (group == null) {
                group = new SubMapGroup(groupName, true);
            }
            group.subMapIds.add(floorKey);
        }
    }

    public MapInfo getMapInfo() {
        return mapInfo;
    }

    /**
     * Builds a new ordered map on each call, so callers can change it without touching
     * subMapCores; the values are the same core objects, and isVisible must not return null.
     */
    public final Map<FloorKey, PathSpec> getVisibleSubMaps() {
        Map<FloorKey, PathSpec> visibleSubMap = new LinkedHashMap<>();
        for (FloorKey floorKey : subMapCores.keySet()) {
            PathSpec pathSpec = subMapCores.get(floorKey);
            if (!pathSpec.isVisible().booleanValue()) {
                continue;
            }
            visibleSubMap.put(floorKey, pathSpec);
        }
        return visibleSubMap;
    }
}
