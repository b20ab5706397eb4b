package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Class representing the backbone of a graph.
 * This contains node cores and link cores, each keyed by its id.
 */
public final class NetworkGraphCore {
    /**
     * Keyed by each node's own id, so a later node with a repeated id replaces the earlier one.
     */
    private Map<NodeId, NodeCore> nodeCores;
    private Map<LinkId, Link> linkCores;

    /**
     * Creates an empty network graph core.
     */
    public NetworkGraphCore() {
        nodeCores = new HashMap<>();
        linkCores = new HashMap<>();
    }

    /**
     * Stores the given maps as they are. Both callers pass freshly built maps.
     */
    private NetworkGraphCore(final Map<NodeId, NodeCore> nodeCores, final Map<LinkId, Link> linkCores) {
        this.nodeCores = nodeCores;
        this.linkCores = linkCores;
    }

    /**
     * Parses network graph core instance from JSON data.
     *
     * @param parser JSON data
     * @return parsed network graph core instance
     * @throws IOException            if an I/O error occurs
     * @throws SLJsonProcessingException if a processing error occurs
     */
    public static NetworkGraphCore fromJson(final JsonReader parser)
        throws IOException, SLJsonProcessingException {

        Map<NodeId, NodeCore> nodeCores = null;
        Map<LinkId, Link> linkCores = null;

        // infinite loop protector
        int iterationN = 0;
        int iterationThreshold = 1000;

        // Each pass handles one field. The counter caps the object at 1000 fields, so a 1001st
        // field throws.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            // protect against infinite loop
            if (iterationN++ >= iterationThreshold) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }

            String fieldName = parser.nextName();

            // Moves onto the field's value before dispatching on the name.
            parser.nextToken();

            if ("nodes".equals(fieldName)) {
                // A repeated "nodes" field discards the earlier map. Within one array, a duplicate
                // node id keeps the last node.
                nodeCores = new HashMap<>();
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    NodeCore nodeCore = NodeCore.fromJson(parser);
                    nodeCores.put(nodeCore.getNodeId(), nodeCore);
                }
            } else if ("links".equals(fieldName)) {
                linkCores = new HashMap<>();
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    Link link = Link.parse(parser);
                    linkCores.put(link.getLinkId(), link);
                }

            } else {
                // unknown field ignore
                if (parser.peekValue() != null) {
                    parser.skipValue();
                }
            }
        }

        // Both arrays are required. An empty array is accepted and gives an empty map; only an
        // absent field fails.
        if (nodeCores == null) {
            throw new SLMissingJsonFieldException("nodeCores object is missing");
        }
        if (linkCores == null) {
            throw new SLMissingJsonFieldException("linkCores field is missing");
        }

        final NetworkGraphCore instance = new NetworkGraphCore(nodeCores, linkCores);
        return instance;
    }

    /**
     * Gets link with linkId.
     * Returns null if link is not found.
     */
    public final Link getLink(final LinkId linkId) {
        return linkCores.get(linkId);
    }

    /**
     * Creates a sub graph consisting of links with specified linkIds, and their adjacent nodes.
     */
    public final NetworkGraphCore subgraph(final Set<LinkId> linkIds) {
        final Map<NodeId, NodeCore> subNodes = new HashMap<NodeId, NodeCore>();
        final Map<LinkId, Link> subLinks = new HashMap<LinkId, Link>();
        // Every id must be a key of linkCores, or link is null when its node ids are read. A node
        // shared by several links is stored once.
        for (final LinkId linkId : linkIds) {
            final Link link = linkCores.get(linkId);
            subLinks.put(linkId, link);

            final NodeId startNodeId = link.startNodeId;
            // If the node id is not a key of nodeCores, null is stored under it.
            subNodes.put(startNodeId, nodeCores.get(startNodeId));

            final NodeId endNodeId = link.endNodeId;
            subNodes.put(endNodeId, nodeCores.get(endNodeId));
        }
        return new NetworkGraphCore(subNodes, subLinks);
    }

    /**
     * Gets node with nodeId.
     * Returns null if node is not found.
     */
    public final NodeCore getNode(final NodeId nodeId) {
        return nodeCores.get(nodeId);
    }

    /**
     * Gets set of node ids.
     */
    public final Set<NodeId> getNodeIds() {
        // This is the map's live key set, so removing through it changes this graph.
        return nodeCores.keySet();
    }

    /**
     * Writes this object to JSON format.
     *
     * @throws JsonWriteException on serialization error
     * @throws IOException             if an I/O error occurs
     */
    public final void writeJson(final JsonWriter generator)
        throws JsonWriteException, IOException {
        generator.writeRaw("\n");
        generator.beginArray("nodes");
        // Nodes and links are written in HashMap iteration order, not sorted by id.
        for (final NodeId nodeId : nodeCores.keySet()) {
            final NodeCore nodeCore = nodeCores.get(nodeId);
            generator.writeRaw("\n");
            generator.beginObject();
            nodeCore.writeJson(generator);
            generator.endObject();
        }
        generator.endArray();
        generator.writeRaw("\n");
        generator.beginArray("links");
        for (final LinkId linkId : linkCores.keySet()) {
            final Link link = linkCores.get(linkId);
            generator.writeRaw("\n");
            generator.beginObject();
            link.writeJson(generator);
            generator.endObject();
        }
        generator.endArray();
    }

    /**
     * Gets set of link ids.
     */
    public final Set<LinkId> getLinkIds() {
        return linkCores.keySet();
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final NetworkGraphCore other = (NetworkGraphCore) obj;
        if (linkCores == null) {
            if (other.linkCores != null) {
                return false;
            }
        } else if (!linkCores.equals(other.linkCores)) {
            return false;
        }
        if (nodeCores == null) {
            if (other.nodeCores != null) {
                return false;
            }
        } else if (!nodeCores.equals(other.nodeCores)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((linkCores == null) ? 0 : linkCores.hashCode());
        result = prime * result + ((nodeCores == null) ? 0 : nodeCores.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "NetworkGraphCore [nodeCores=" + nodeCores + ", linkCores=" + linkCores + "]";
    }
}
