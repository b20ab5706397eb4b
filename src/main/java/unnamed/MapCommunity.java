/*
 * Builds a map community from a JSON object: the map id and community id are required, and the
 * transMap array becomes per-floor MicelloTransformation entries keyed by their floor number.
 * Parsing reads fields until the object's end, prints and skips names it does not know, and on a
 * MicelloTransformationList name starts over with empty state. equals and hashCode cover all three
 * fields.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class MapCommunity {
    public String mapId;

    public Integer communityId;

    /**
     * Keyed by each transformation's slFloorNr; a later entry for the same floor replaces an
     * earlier one, and the map stays empty when transMap is absent.
     */
    public final Map<FloorNr, MicelloTransformation> transformations;

    private MapCommunity(String mapId, Integer communityId, Map<FloorNr, MicelloTransformation> transformations) {
        this.mapId = mapId;
        this.communityId = communityId;
        this.transformations = transformations;
    }

    public static MapCommunity parse(JsonReader reader) throws IOException, SLJsonProcessingException {
        // Each pass of the outer loop starts with a fresh map, counter and ids, so a restart
        // discards everything gathered before it.
        restart:
        while(true) {
            Map<FloorNr, MicelloTransformation> transform = new HashMap<>();
            int limit = 0;
            String mapId = null;
            Integer communityId = null;

            while(reader.peek() != JsonToken.END_OBJECT) {
                if(limit >= 1000) {
                    throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
                }

                String name = reader.nextName();
                reader.peek();
                if(name.equals("mapId")) {
                    mapId = reader.nextString();
                } else if(name.equals("communityId")) {
                    communityId = reader.nextInt();
                } else if(name.equals("transMap")) {
                    // Reads transformation objects until the array ends, with its own cap of 1000
                    // elements.
                    for(int subIndex = 0; reader.peek() != JsonToken.END_ARRAY; ++subIndex) {
                        if(subIndex >= 1000) {
                            throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
                        }

                        MicelloTransformation obj = MicelloTransformation.parse(reader);
                        transform.put(obj.slFloorNr, obj);
                    }
                } else {
                    // The reader is not rewound: parsing goes on from its current position, but
                    // mapId, communityId and the collected transformations are dropped and the
                    // field count starts again from zero.
                    if(name.equals("MicelloTransformationList")) {
                        // start the parse over with fresh state
                        continue restart;
                    }

                    if(name != null) {
                        System.out.println("Unrecognized field \'" + name + "\'!");
                    }

                    if(reader.getCurrentValue() != null) {
                        reader.skipValue();
                    }
                }

                // Counted after each handled field; the restart path skips this because the
                // counter is reset anyway.
                ++limit;
            }

            if(mapId == null) {
                throw new SLMissingJsonFieldException("mapId field is missing");
            }

            if(communityId == null) {
                throw new SLMissingJsonFieldException("communityId field is missing");
            }

            return new MapCommunity(mapId, communityId, transform);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(obj == null) {
            return false;
        } else if(this.getClass() != obj.getClass()) {
            return false;
        } else {
            MapCommunity other = (MapCommunity)obj;
            if(this.communityId == null) {
                if(other.communityId != null) {
                    return false;
                }
            } else if(!this.communityId.equals(other.communityId)) {
                return false;
            }

            if(this.mapId == null) {
                if(other.mapId != null) {
                    return false;
                }
            } else if(!this.mapId.equals(other.mapId)) {
                return false;
            }

            // Map equality compares MicelloTransformation values with equals, which that class
            // does not override, so two communities match here only when they hold the same
            // transformation instances.
            if(this.transformations == null) {
                if(other.transformations != null) {
                    return false;
                }
            } else if(!this.transformations.equals(other.transformations)) {
                return false;
            }

            return true;
        }
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.communityId == null ? 0 : this.communityId.hashCode());
        result = prime * result + (this.mapId == null ? 0 : this.mapId.hashCode());
        result = prime * result + (this.transformations == null ? 0 : this.transformations.hashCode());
        return result;
    }
}
