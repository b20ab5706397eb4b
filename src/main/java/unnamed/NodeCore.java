/*
 * Stores one network node's id, floor position and type and converts them to and from JSON.
 * fromJson reads the fields into locals, insists that all three are present, and passes them to
 * the private constructor; writeJson emits the same three fields under the names fromJson reads.
 * The public copy constructor lets subclasses such as NetworkNode start from a parsed node, and
 * equals, hashCode and toString all work on the same three fields.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Class representing a network node.
 */
public class NodeCore {
    private NodeId nodeId;
    private FloorPoint position;
    private NodeType type;

    /**
     * Reads o's fields directly, so o must not be null; nodeId and type are passed on as the same
     * references, while the position is rebuilt as a new FloorPoint.
     */
    public NodeCore(NodeCore o) {
        this(o.nodeId, new FloorPoint(o.position), o.type);
    }

    private NodeCore(NodeId nodeId, FloorPoint position, NodeType type) {
        this.nodeId = nodeId;
        // Keeps a newly constructed FloorPoint rather than the caller's reference.
        this.position = new FloorPoint(position);
        this.type = type;
    }

    /**
     * Parses node core from JSON data.
     *
     * @param parser JSON data
     * @return parsed node core instance
     * @throws IOException            if an I/O error occurs
     * @throws SLJsonProcessingException if a processing error occurs
     */
    public static NodeCore fromJson(final JsonReader parser)
        throws IOException, SLJsonProcessingException {

        NodeId nodeId = null;
        FloorPoint position = null;
        NodeType type = null;

        // infinite loop protector
        int iterationN = 0;
        int iterationThreshold = 1000;

        // Walks the node object one field at a time; unknown fields are skipped and the 1000-field
        // limit stops runaway input.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            // protect against infinite loop
            if (iterationN++ >= iterationThreshold) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }

            String fieldName = parser.nextName();

            parser.nextToken();

            if ("nodeId".equals(fieldName)) {
                nodeId = new NodeId(parser.nextInt());
            } else if ("position".equals(fieldName)) {
                // The nested position object is parsed in place with its own field limit; its x, y
                // and floorNr may come in any order and are checked only after its closing brace.
                Double x = null;
                Double y = null;
                FloorNr floorNr = null;

                // infinite loop protector
                int iterationNSub = 0;
                int iterationThresholdSub = 1000;

                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    // protect against infinite loop
                    if (iterationNSub++ >= iterationThresholdSub) {
                        throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
                    }

                    String fieldNameSub = parser.nextName();

                    parser.nextToken();

                    if ("floorNr".equals(fieldNameSub)) {
                        floorNr = new FloorNr(parser.nextInt());
                    } else if ("x".equals(fieldNameSub)) {
                        x = parser.nextDouble();
                    } else if ("y".equals(fieldNameSub)) {
                        y = parser.nextDouble();
                    } else {
                        // unknown field ignore
                        if (parser.peekValue() != null) {
                            parser.skipValue();
                        }
                    }
                }

                // All three position parts are required; a position with x and y but no floorNr
                // fails here, before the outer fields are checked.
                if (x == null) {
                    throw new SLMissingJsonFieldException("x object is missing");
                }
                if (y == null) {
                    throw new SLMissingJsonFieldException("y field is missing");
                }
                if (floorNr == null) {
                    throw new SLMissingJsonFieldException("floorNr field is missing");
                }

                position = new FloorPoint(x, y, floorNr);

            } else if ("type".equals(fieldName)) {
                // Matching is case-insensitive, so "door" gives DOOR, and a name matching no
                // constant throws IllegalArgumentException rather than a JSON exception.
                type = NodeType.fromJsonName(parser.nextString());
            } else {
                // unknown field ignore
                if (parser.peekValue() != null) {
                    parser.skipValue();
                }
            }
        }

        // Every field is mandatory, so a node with a null id, position or type is never built from
        // JSON; a repeated field keeps its last value.
        if (nodeId == null) {
            throw new SLMissingJsonFieldException("nodeId object is missing");
        }
        if (position == null) {
            throw new SLMissingJsonFieldException("position field is missing");
        }
        if (type == null) {
            throw new SLMissingJsonFieldException("type field is missing");
        }

        final NodeCore instance = new NodeCore(nodeId, position, type);
        return instance;
    }

    /**
     * Gets map node identifier.
     */
    public final NodeId getNodeId() {
        return nodeId;
    }

    /**
     * Gets map node position.
     */
    public final FloorPoint getPosition() {
        return position;
    }

    /**
     * Writes this object to JSON format.
     *
     * @throws JsonWriteException on serialization error
     * @throws IOException             if an I/O error occurs
     */
    public final void writeJson(final JsonWriter generator)
        throws JsonWriteException, IOException {
        generator.writeIntField("nodeId", nodeId.value);

        generator.beginNamedObject("position");
        position.writeJson(generator);
        generator.endObject();

        // An enum's toString is its constant name, and each NodeType name equals its JSON name, so
        // fromJson reads this value back to the same type.
        generator.writeStringField("type", type.toString());
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a NodeCore never equals a NetworkNode with the same fields;
        // NetworkNode does not override this, so two NetworkNodes compare by id, position and type
        // and ignore their links.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final NodeCore other = (NodeCore) obj;
        if (nodeId == null) {
            if (other.nodeId != null) {
                return false;
            }
        } else if (!nodeId.equals(other.nodeId)) {
            return false;
        }
        if (position == null) {
            if (other.position != null) {
                return false;
            }
        } else if (!position.equals(other.position)) {
            return false;
        }
        // Enum constants are single instances, so reference comparison suffices and also handles
        // two null types.
        if (type != other.type) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((nodeId == null) ? 0 : nodeId.hashCode());
        result = prime * result + ((position == null) ? 0 : position.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "NodeCore [nodeId=" + nodeId + ", position=" + position + ", type=" + type + "]";
    }

}
