package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Node of a network graph together with its adjacent links.
 */
public final class NetworkNode extends NodeCore {
    /**
     * Links touching this node, held in NodeLink order. Package-private: NetworkMap reads it
     * directly.
     */
    Set<NodeLink> links = new TreeSet<>();

    public NetworkNode(NodeCore nodeCore) {
        super(nodeCore);
    }

    /**
     * Gets adjacent map links.
     */
    public final Set<LinkId> getLinkIds() {
        final Set<LinkId> linkIds = new TreeSet<LinkId>();
        for (final NodeLink nodeLink : links) {
            linkIds.add(nodeLink.getLinkId());
        }
        return linkIds;
    }

    /**
     * Checks if this node can be reached: it has a position and at least one link.
     */
    public final boolean isValid() {
        return getPosition() != null && !links.isEmpty();
    }

    /**
     * Checks if this is a node of degree 1.
     */
    public final boolean isSingleLink() {
        return links.size() == 1;
    }

    @Override
    public final String toString() {
        final List<LinkId> linkNames = new ArrayList<LinkId>();
        for (final NodeLink link : links) {
            linkNames.add(link.linkId);
        }

        return "Node [core=" + super.toString()
            + ", linkIds=" + linkNames + "]";
    }
}
