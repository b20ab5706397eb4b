/*
 * Holds the identifying metadata of a loaded map and converts it to and from JSON. fromJson walks
 * one object's keys, keeps six known string fields, skips the rest and requires every field except
 * versionName. writeJson emits the same keys, leaving versionName out when it is null. equals and
 * hashCode compare all six fields, including the two private ones.
 */
package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Data of meta-information about the map.
 */
public final class MapInfo {

    /**
     * Name of the map.
     */
    public String name;
    /**
     * Identifier of the venue the map is in.
     */
    public String venueId;
    /**
     * Identifier of the current map.
     */
    public String mapId;
    /**
     * Identifier of the currently loaded version of the map.
     */
    public String mapVersionId;
    /**
     * Private, so outside code reaches these two values only through the copy constructor, JSON,
     * equality and toString.
     */
    private String dataDate;
    private String versionName;

    /**
     * Copies all six fields, including the private ones, from another instance; a null argument
     * throws NullPointerException.
     */
    public MapInfo(MapInfo setInfo) {
        this(setInfo.name, setInfo.dataDate, setInfo.venueId, setInfo.mapId, setInfo.mapVersionId, setInfo.versionName);
    }

    public MapInfo(String nm, String rt, String vi, String mp, String mv, String vn) {
        name = nm;
        dataDate = rt;
        venueId = vi;
        mapId = mp;
        mapVersionId = mv;
        versionName = vn;
    }

    /**
     * Expects the reader to be inside an object; each loop pass reads one key, moves to its value
     * and either stores or skips it, stopping at the object's end token.
     */
    public static MapInfo fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        int maxIt = 0;
        String name = null;
        String dataDate = null;
        String venueId = null;
        String mapId = null;
        String mapVersionId = null;
        String versionName = null;

        while (reader.nextToken() != JsonToken.END_OBJECT) {
            // Caps the object at 1000 keys: passes run with maxIt 0 to 999, and the 1001st key
            // sees 1000 and throws.
            if (maxIt++ >= 1000) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            String key = reader.nextName();
            // Moves the reader onto the value token so that nextString or skipValue reads the
            // value rather than the key.
            reader.nextToken();
            if ("name".equals(key)) {
                name = reader.nextString();
            } else if ("dataDate".equals(key)) {
                dataDate = reader.nextString();
            } else if ("venueId".equals(key)) {
                venueId = reader.nextString();
            } else if ("mapId".equals(key)) {
                mapId = reader.nextString();
            } else if ("mapVersionId".equals(key)) {
                mapVersionId = reader.nextString();
            } else if ("versionName".equals(key)) {
                versionName = reader.nextString();
            } else {
                // Unknown keys are skipped so that extra fields in the input do not break parsing.
                if (reader.peekValue() != null) {
                    reader.skipValue();
                }
            }
        }
        // Checks run in a fixed order, so only the first missing field is reported; a missing
        // versionName is allowed and stays null.
        if (name == null) {
            throw new SLMissingJsonFieldException("name object is missing");
        } else if (dataDate == null) {
            throw new SLMissingJsonFieldException("dataDate object is missing");
        } else if (venueId == null) {
            throw new SLMissingJsonFieldException("venueId object is missing");
        } else if (mapId == null) {
            throw new SLMissingJsonFieldException("mapId object is missing");
        } else if (mapVersionId == null) {
            throw new SLMissingJsonFieldException("mapVersionId object is missing");
        } else {
            return new MapInfo(name, dataDate, venueId, mapId, mapVersionId, versionName);
        }

    }

    /**
     * Writes each field as a key/value pair with a raw newline before it; versionName is omitted
     * when null, which matches fromJson treating it as optional.
     */
    public final void writeJson(JsonWriter writer) throws JsonWriteException, IOException {
        writer.writeRaw("\n");
        writer.writeString("name", name);
        writer.writeRaw("\n");
        writer.writeString("dataDate", dataDate);
        writer.writeRaw("\n");
        writer.writeString("venueId", venueId);
        writer.writeRaw("\n");
        writer.writeString("mapId", mapId);
        writer.writeRaw("\n");
        writer.writeString("mapVersionId", mapVersionId);
        if (versionName != null) {
            writer.writeRaw("\n");
            writer.writeString("versionName", versionName);
        }

    }

    /**
     * Two MapInfo objects are equal only when all six fields match, with two nulls counting as
     * equal; a subclass instance never equals a base instance because of the getClass check.
     */
    @Override
    public final boolean equals(Object obj) {
        boolean result = true;
        if (this != obj) {
            if (obj == null) {
                result = false;
            } else if (this.getClass() != obj.getClass()) {
                result = false;
            } else {
                MapInfo other = (MapInfo) obj;
                if (this.dataDate == null) {
                    if (other.dataDate != null) {
                        return false;
                    }
                } else if (!this.dataDate.equals(other.dataDate)) {
                    return false;
                }

                if (this.mapId == null) {
                    if (other.mapId != null) {
                        return false;
                    }
                } else if (!this.mapId.equals(other.mapId)) {
                    return false;
                }

                if (this.mapVersionId == null) {
                    if (other.mapVersionId != null) {
                        return false;
                    }
                } else if (!this.mapVersionId.equals(other.mapVersionId)) {
                    return false;
                }

                if (this.name == null) {
                    if (other.name != null) {
                        return false;
                    }
                } else if (!this.name.equals(other.name)) {
                    return false;
                }

                if (this.venueId == null) {
                    if (other.venueId != null) {
                        return false;
                    }
                } else if (!this.venueId.equals(other.venueId)) {
                    return false;
                }

                // Unlike the earlier fields, this last check sets result instead of returning, and
                // the method then returns it.
                if (this.versionName == null) {
                    if (other.versionName != null) {
                        result = false;
                    }
                } else if (!this.versionName.equals(other.versionName)) {
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {
        // Folds the same six fields that equals compares into a 31-based sum, so equal objects
        // hash the same; with every field null the steps give 961, 29791, 923521, 28629151 and
        // finally 887503681.
        int result = this.dataDate == null ? 0 : this.dataDate.hashCode();
        result = (result + 31) * 31;
        result = ((this.mapId == null ? 0 : this.mapId.hashCode()) + result) * 31;
        result = ((this.mapVersionId == null ? 0 : this.mapVersionId.hashCode()) + result) * 31;
        result = ((this.name == null ? 0 : this.name.hashCode()) + result) * 31;
        result = ((this.venueId == null ? 0 : this.venueId.hashCode()) + result) * 31;
        return result + (this.versionName == null ? 0 : this.versionName.hashCode());
    }

    @Override
    public final String toString() {
        // Lists all six fields, but in a different order from the constructor.
        return "MapInfo [, name = " + name + ", dataDate = " + dataDate + ", mapId = " + mapId + ", mapVersionId = " + mapVersionId + ", versionName = " + versionName + ", venueId = " + venueId + "]";
    }
}
