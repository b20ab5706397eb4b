/*
 * Holds a complete building map (map info, geo reference, link network, per-floor sub maps and
 * their groups, an optional radio map, an optional per-level coordinate transformation and
 * suggested beacon placements) and converts it to and from JSON. The stream parse opens a reader,
 * consumes the opening token and hands over to the reader-based parse, which collects each named
 * section, rejects a foreign objectId or a missing required section, and only then calls the
 * private constructor. getSubMapCore turns a stored sub map into a NetworkMap view chosen by its
 * path type, delegating to createBaseLocalization when radio data exists. writeJson emits the
 * sections parse reads, apart from settings, plus an objectName member that parse skips.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.MicelloCoordinate2D;
import com.galtanor.slutilities.type.MicelloCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BuildingMap extends MapData implements JsonSerializable {

    /**
     * Hard wired map type.
     */
    private static BuildType mapType = BuildType.MAP;
    /**
     * Instance obtained from Settings2.getInstance(); a "settings" section met during parse is
     * applied to this instance, not to the map being built.
     */
    private static final Settings2 settings = Settings2.getInstance();
    private GeoReference geoRef;
    private NetworkGraphCore network;
    private MapCommunity micelloTransformation;
    private RadioMap radioMap;
    private BeaconPlacements suggestedBeaconPlacements;
    /**
     * The constructor never sets this, so every instance, parsed or not, reports and writes 1.0.0
     * whatever objectVersion the file held.
     */
    private Version objectVersion = new Version("1.0.0");

    /**
     * Private so that instances come only from parse, which has already rejected null mapInfo,
     * geoRef, network and sub map table; radioMap, subMapGroups and the level transformation may
     * still be null here.
     */
    private BuildingMap(MapInfo mapInfo, GeoReference geoRef, NetworkGraphCore network, Map<FloorKey, SubMapCore> subMapCores, List<SubMapGroup> subMapGroups, MapCommunity micelloTransformation, RadioMap radioMap, BeaconPlacements suggestedBeaconPlacements) {
        super(mapInfo, subMapCores, subMapGroups);
        this.geoRef = geoRef;
        this.network = network;
        this.micelloTransformation = micelloTransformation;
        this.radioMap = radioMap;
        this.suggestedBeaconPlacements = suggestedBeaconPlacements;
    }

    /**
     * Reads the members of an object whose opening token the caller has already consumed, stopping
     * at END_OBJECT; each pass reads a name, advances to its value and dispatches on the name.
     * Required sections are checked after the loop in the order objectId, objectVersion, mapInfo,
     * geoRef, network, subMaps, so the first one missing in that order is the one reported.
     */
    public static BuildingMap parse(JsonReader reader) throws IOException, SLIncompatibleVersionException, SLIndoorLocationException {
        MapInfo mapInfo = null;
        GeoReference geoRef = null;
        MapCommunity micelloTransformation = null;
        NetworkGraphCore network = null;
        Map<FloorKey, SubMapCore> subMapCores = null;
        List<SubMapGroup> subMapGroups = null;
        RadioMap radioMap = null;
        BeaconPlacements suggestedBeaconPlacements = null;
        String objectId = null;
        Version objectVersion = null;

        for (int i = 0; reader.nextToken() != JsonToken.END_OBJECT; i++) {
            // Caps the loop at 10000 members, so input that never yields END_OBJECT ends in an
            // SLJsonProcessingException instead of looping forever.
            if (i >= 10000) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            final String name = reader.nextName();
            reader.nextToken();
            if ("objectId".equals(name)) {
                objectId = reader.nextString();
                // Any other objectId aborts with SLIncompatibleVersionException; sections after it
                // in the stream are never read.
                if (!"eea36363-f418-4359-b734-49c31b9b40bd".equals(objectId)) {
                    throw new SLIncompatibleVersionException("Cannot handle current file, wrong version.");
                }
            } else if ("objectVersion".equals(name)) {
                objectVersion = new Version(reader.nextString());
            } else if ("mapInfo".equals(name)) {
                mapInfo = MapInfo.fromJson(reader);
            } else if ("subMaps".equals(name)) {
                // LinkedHashMap keeps the sub maps in file order, which writeJson and the BASE
                // search in createBaseLocalization both iterate; a repeated floor key replaces the
                // earlier value but keeps its original position.
                subMapCores = new LinkedHashMap<>();
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    SubMapCore subMap = new SubMapCoreSerializer().parse(reader);
                    // A null result from the sub map serializer aborts the whole parse rather than
                    // being left out.
                    if (subMap == null) {throw new SLMissingJsonFieldException("obj is missing");}
                    subMapCores.put(subMap.getFloorKey(), subMap);
                }
            } else if ("subMapGroups".equals(name)) {
                // Optional: without a subMapGroups section the list stays null.
                subMapGroups = new ArrayList<>();
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    subMapGroups.add(SubMapGroup.parse(reader));
                }
            } else if ("geoRef".equals(name)) {
                geoRef = GeoReference.parse(reader);
            } else if ("micelloTransformation".equals(name)) {
                micelloTransformation = MapCommunity.parse(reader);

            } else if ("network".equals(name)) {
                network = NetworkGraphCore.fromJson(reader);
            } else if ("radioMap".equals(name)) {
                radioMap = new RadioMapSerializer().parse(reader);
            } else if ("suggestedBeaconPlacements".equals(name)) {
                suggestedBeaconPlacements = new BeaconPlacementsSerializer().parse(reader);
            } else if ("settings".equals(name)) {
                // Applied at once, so the settings change stays in effect even if a later check
                // throws.
                settings.parse(reader);
            } else if (null != reader.peekValue()) {
                reader.skipValue();
            }
        }
        if (objectId == null) {
            throw new SLMissingJsonFieldException("objectId object is missing");
        }
        if (objectVersion == null) {
            throw new SLMissingJsonFieldException("objectVersion object is missing");
        }
        if (mapInfo == null) {
            throw new SLMissingJsonFieldException("mapInfo object is missing");
        }
        if (geoRef == null) {
            throw new SLMissingJsonFieldException("geoRef field is missing");
        }
        if (network == null) {
            throw new SLMissingJsonFieldException("network field is missing");
        }
        if (subMapCores == null) {
            throw new SLMissingJsonFieldException("subMaps field is missing");
        }
        // A missing placement section becomes an empty BeaconPlacements, whereas the radio map,
        // groups and transformation stay null.
        if (suggestedBeaconPlacements == null)
            suggestedBeaconPlacements = new BeaconPlacements();
        return new BuildingMap(mapInfo, geoRef, network, subMapCores, subMapGroups, micelloTransformation, radioMap, suggestedBeaconPlacements);
    }

    /**
     * The first nextToken consumes the opening of the top-level object so the reader-based parse
     * starts at its first member; finally closes the reader whether parsing returns or throws.
     */
    public static BuildingMap parse(InputStream stream) throws IOException, SLIncompatibleVersionException, SLIndoorLocationException {
        JsonReader reader = new JsonReaderFactory().createReader(stream);
        try {
            reader.nextToken();
            return BuildingMap.parse(reader);
        } finally {
            reader.close();
        }
    }

    /**
     * Picks the first sub map, in map order, whose path type is BASE and builds a localization
     * over it, its own subgraph of the network and the radio map. Throws when no BASE sub map
     * exists, when there is no radio map, or when radioMap.isConsistent() is false; the
     * BaseLocalization is constructed before that consistency check.
     */
    private BaseLocalization createBaseLocalization() throws SLIndoorLocationException {
        FloorKey floorKey = null;
        for (FloorKey baseFloorKey : subMapCores.keySet()) {
            if (subMapCores.get(baseFloorKey).getPathType().equals(PathType.BASE)) {
                floorKey = baseFloorKey;
                break;
            }
        }
        if (floorKey == null) {
            throw new SLIndoorLocationException("No base map available.");
        }
        SubMapCore subMapCore = subMapCores.get(floorKey);
        if (subMapCore == null) {
            throw new SLIndoorLocationException("Unknown sub map id.");
        } else if (radioMap == null) {
            throw new SLIndoorLocationException("No radio map available.");
        } else {
            BaseLocalization baseLocalization = new BaseLocalization(subMapCore, mapInfo, geoRef, network.subgraph(subMapCore.getLinkIds()), radioMap);
            if (radioMap.isConsistent()) {
                return baseLocalization;
            } else {
                throw new SLIndoorLocationException("Radio and network data are inconsistent.");
            }
        }
    }

    @Override
    public final MapInfo getMapInfo() {
        return mapInfo;
    }

    /**
     * Built from this map's info, sub map table and group list only; network, geo reference, radio
     * map and placements are not part of the result.
     */
    public final MapData asCoreMap() {
        return new MapData(mapInfo, subMapCores, subMapGroups);
    }

    /**
     * Returns a sub map {@link NetworkMap} based on the {@link PathType}.
     */
    public final NetworkMap getSubMapCore(FloorKey floorKey) throws SLIndoorLocationException {
        // An unknown floor key yields null rather than an exception.
        SubMapCore subMapCore = subMapCores.get(floorKey);
        if (subMapCore == null) {
            return null;
        }
        switch (subMapCore.getPathType()) {
            // With radio data the result is the localization from createBaseLocalization; without
            // it, a plain NetworkMap over only the links this sub map lists.
            case BASE:
                if (radioMap != null) {
                    return createBaseLocalization();
                } else {
                    return new NetworkMap(subMapCore, mapInfo, geoRef, network.subgraph(subMapCore.getLinkIds()));
                }
            // Returns createBaseLocalization's result, which is built from the first BASE sub map
            // rather than from the requested one, and throws when there is no radio data.
            case RADIO:
                if (radioMap != null) {
                    return createBaseLocalization();
                } else
                    throw new SLIndoorLocationException("Error: radio data is missing.");
            // prepare() runs before the path type is checked again, and the returned map covers
            // only the links this sub map lists.
            case SUBPATH:
                SubMapCore subMap = subMapCores.get(floorKey);
                if (subMap == null) {
                    throw new SLIndoorLocationException("Unknown sub map id " + floorKey);
                }
                subMap.prepare();
                if (!subMap.getPathType().equals(PathType.SUBPATH)) {
                    throw new SLIndoorLocationException("No subpath with subMapId " + floorKey);
                }
                return new SubPathNetworkMap(subMap, mapInfo, geoRef, network.subgraph(subMap.getLinkIds()));
            default:
                throw new SLIndoorLocationException("Unknown sub map type.");
        }
    }

    /**
     * Returns null when the map has no level transformation or none for the coordinate's floor.
     * Otherwise the point is expressed in the local frame around the transformation origin,
     * scaled, rotated by rotationRad, converted back to geo coordinates around the origin shifted
     * by offset, and tagged with the transformation's level id.
     */
    public final MicelloCoordinate3D toMicelloCoordinate(SLCoordinate3D sLCoordinate3D) {
        if (micelloTransformation == null) {
            return null;
        }
        MicelloTransformation transformation = micelloTransformation.transformations.get(sLCoordinate3D.getFloorNr());
        if (transformation == null) {
            return null;
        }
        // Move into the local frame of the transformation, scale and rotate, then back to geo coordinates
        Coordinate local = GeoReference.geoToLocal(sLCoordinate3D.getCoordinate2D(), transformation.origin, 0.0);
        local.scale(transformation.scale);
        local.rotate(transformation.rotationRad);
        GeoCoordinate2D geoCoordinate = GeoReference.localToGeo(local, GeoCoordinate2D.translate(transformation.origin, transformation.offset), 0.0);
        MicelloCoordinate2D micelloCoordinate = new MicelloCoordinate2D(geoCoordinate);
        return new MicelloCoordinate3D(micelloCoordinate, transformation.micelloLevelId);
    }

    @Override
    public final BuildType getBuildType() {
        return mapType;
    }

    /**
     * Changes the held GeoReference in place; writeJson writes this value out as networkLocation.
     */
    public final void setNetworkLocation(SLCoordinate2D location) {
        geoRef.networkLocation = location;
    }

    @Override
    public final void writeJson(JsonWriter writer) throws JsonWriteException, IOException {
        // Writes members only; the caller opens and closes the enclosing object. The raw newlines
        // only lay out the text between members.
        writer.writeRaw("\n");
        writer.writeProperty("objectId", "eea36363-f418-4359-b734-49c31b9b40bd");
        writer.writeRaw("\n");
        writer.writeProperty("objectVersion", objectVersion.toString());
        writer.writeRaw("\n");
        // parse skips this member as unknown.
        writer.writeProperty("objectName", getClass().getSimpleName());
        writer.writeRaw("\n");
        writer.beginNamedObject("mapInfo");
        mapInfo.writeJson(writer);
        writer.endObject();
        writer.writeRaw("\n");
        writer.beginNamedArray("subMaps");
        // Sub maps are written in map iteration order, which for a parsed map is the file order.
        for (FloorKey floorKey : subMapCores.keySet()) {
            writer.writeRaw("\n");
            SubMapCore subMapCore = subMapCores.get(floorKey);
            writer.beginObject();
            new SubMapCoreSerializer().writeJson(writer, subMapCore);
            writer.endObject();
        }
        writer.endArray();
        writer.writeRaw("\n");
        writer.beginNamedArray("subMapGroups");
        for (SubMapGroup group : subMapGroups) {
            writer.writeRaw("\n");
            writer.beginObject();
            writer.writeProperty("name", group.name);
            writer.writeProperty("enabled", group.enabled.booleanValue());
            writer.beginNamedArray("subMapIds");
            for (FloorKey id : group.subMapIds) {
                writer.writeString(id.toString());
            }
            writer.endArray();
            writer.endObject();
        }
        writer.endArray();
        writer.writeRaw("\n");
        writer.beginNamedObject("geoRef");
        GeoReference geoRef = this.geoRef;
        writer.writeRaw("\n");
        // The orientation is held in radians and written in degrees, e.g. π/2 becomes 90.0.
        writer.writeProperty("networkOrientation", geoRef.networkOrientation.doubleValue() * 180.0 / Math.PI);
        writer.writeRaw("\n");
        writer.beginNamedObject("networkLocation");
        geoRef.networkLocation.writeJson(writer);
        writer.endObject();
        writer.endObject();
        // Written only when present, with one transMap entry per floor, each carrying its own
        // floor number.
        if (micelloTransformation != null) {
            writer.writeRaw("\n");
            writer.beginNamedObject("micelloTransformation");
            MapCommunity micelloTransformation = this.micelloTransformation;
            writer.writeProperty("mapId", micelloTransformation.mapId);
            writer.writeRaw("\n");
            writer.writeProperty("communityId", micelloTransformation.communityId.intValue());
            writer.writeRaw("\n");
            writer.beginNamedArray("transMap");
            for (FloorNr floorNr : micelloTransformation.transformations.keySet()) {
                MicelloTransformation micelloTransformation1 = micelloTransformation.transformations.get(floorNr);
                writer.beginObject();
                writer.writeProperty("slFloorNr", micelloTransformation1.slFloorNr.integerValue().intValue());
                writer.writeRaw("\n");
                writer.writeProperty("micelloLevelId", micelloTransformation1.micelloLevelId);
                writer.writeRaw("\n");
                writer.writeProperty("scale", micelloTransformation1.scale);
                writer.writeRaw("\n");
                writer.writeProperty("rotationRad", micelloTransformation1.rotationRad);
                writer.writeRaw("\n");
                writer.beginNamedObject("offset");
                micelloTransformation1.offset.writeJson(writer);
                writer.endObject();
                writer.beginNamedObject("origin");
                micelloTransformation1.origin.writeJson(writer);
                writer.endObject();
                writer.endObject();
            }
            writer.endArray();
            writer.endObject();
        }
        writer.writeRaw("\n");
        writer.beginNamedObject("network");
        network.writeJson(writer);
        writer.endObject();

        if (radioMap != null) {
            // Fixed at 0, so the RadioMapSerializer branch is the one that runs.
            int serializerType = 0;
            writer.writeRaw("\n");
            writer.beginNamedObject("radioMap");
            switch (serializerType) {
                default:
                case 0:
                    new RadioMapSerializer().writeJson(writer, radioMap);
                    break;
                case 1:
                    radioMap.writeJson(writer);
                    break;
            }
            writer.endObject();
        }
        // An empty placement list is left out of the output, which parse turns back into an empty
        // BeaconPlacements.
        if (suggestedBeaconPlacements != null && !suggestedBeaconPlacements.placements.isEmpty()) {
            writer.writeRaw("\n");
            writer.beginNamedObject("suggestedBeaconPlacements");
            new BeaconPlacementsSerializer().writeJson(writer, suggestedBeaconPlacements);
            writer.endObject();
        }
    }

    /**
     * False when there is no radio map; otherwise the answer is radioMap.isValid().
     */
    public final boolean hasRadioMap() {
        return radioMap != null ? radioMap.isValid() : false;
    }

    /**
     * Null-aware comparison of geoRef, mapInfo, the level transformation, network, radioMap and
     * the sub map table. subMapGroups, placements and objectVersion take no part, and hashCode
     * folds the same six fields, so equal maps get equal hashes.
     */
    @Override
    public final boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            BuildingMap other = (BuildingMap) obj;
            if (geoRef == null) {
                if (other.geoRef != null) {
                    return false;
                }
            } else if (!geoRef.equals(other.geoRef)) {
                return false;
            }
            if (mapInfo == null) {
                if (other.mapInfo != null) {
                    return false;
                }
            } else if (!mapInfo.equals(other.mapInfo)) {
                return false;
            }
            if (micelloTransformation == null) {
                if (other.micelloTransformation != null) {
                    return false;
                }
            } else if (!micelloTransformation.equals(other.micelloTransformation)) {
                return false;
            }
            if (network == null) {
                if (other.network != null) {
                    return false;
                }
            } else if (!network.equals(other.network)) {
                return false;
            }
            if (radioMap == null) {
                if (other.radioMap != null) {
                    return false;
                }
            } else if (!radioMap.equals(other.radioMap)) {
                return false;
            }
            if (subMapCores == null) {
                if (other.subMapCores != null) {
                    result = false;
                }
            } else if (!subMapCores.equals(other.subMapCores)) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // Folds the same six fields that equals compares using the usual multiplier of 31, with 0
        // for null; int overflow simply wraps.
        int coefficient = 1;
        int multiplicator = 31;
        coefficient = multiplicator * coefficient + (geoRef == null ? 0 : geoRef.hashCode());
        coefficient = multiplicator * coefficient + (mapInfo == null ? 0 : mapInfo.hashCode());
        coefficient = multiplicator * coefficient + (micelloTransformation == null ? 0 : micelloTransformation.hashCode());
        coefficient = multiplicator * coefficient + (network == null ? 0 : network.hashCode());
        coefficient = multiplicator * coefficient + (radioMap == null ? 0 : radioMap.hashCode());
        coefficient = multiplicator * coefficient + (subMapCores == null ? 0 : subMapCores.hashCode());
        return coefficient;
    }

    @Override
    public final String toString() {
        return "BuildingMap [mapInfo=" + mapInfo +
                ", geoRef=" + geoRef +
                ", subMapCores=" + subMapCores +
                ", subMapGroups=" + subMapGroups +
                ", micelloTransformation=" + micelloTransformation +
                ", radioMap=" + radioMap +
                "]";
    }
}
