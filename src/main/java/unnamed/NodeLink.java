package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

/**
 * A link which connects two {@link NetworkNode NetworkNodes}.
 */
public final class NodeLink
        extends Link {

    /**
     * Start node.
     */
    public NetworkNode startNode;

    /**
     * End node.
     */
    public NetworkNode endNode;

    /**
     * Creates a link according to the given information.
     *
     * @param wrapped link to be wrapped
     * @param startNode the start node
     * @param endNode the end node
     * @throws SLIndoorLocationException if the node ids do not match the wrapped link
     */
    public NodeLink(Link wrapped, NetworkNode startNode, NetworkNode endNode)
            throws SLIndoorLocationException {
        // Node ids are checked against the wrapped link before the nodes are stored. A mismatch at
        // either end throws, and no NodeLink is created.
        super(wrapped);
        if (!startNode.getNodeId().equals(getStartNodeId())) {
            throw new SLIndoorLocationException("Inconsistent node id!");
        }
        if (!endNode.getNodeId().equals(getEndNodeId())) {
            throw new SLIndoorLocationException("Inconsistent node id!");
        }
        this.startNode = startNode;
        this.endNode = endNode;
    }

    /**
     * @param p position on the link
     * @return true iff the given position is closer to the start node
     */
    private boolean isCloserToStart(double p) {
        // True when p is below half the length. A point exactly at the midpoint counts as closer
        // to the end, so with distance 10, p 5 picks the end node.
        return p < getDistance() - p;
    }

    /**
     * @return the distance between start and end node
     */
    public final double getDistance() {
        // Recomputed from the node positions on every call.
        return startNode.getPosition().distanceTo((Coordinate) endNode.getPosition());
    }

    /**
     * @param p position on the link
     * @return the distance from the given position to the nearest node
     */
    public final double clampPosition(double p) {
        // With distance 10, p 3 gives 3 and p 8 gives 2.
        return isCloserToStart(p) ? p : getDistance() - p;
    }

    /**
     * @param p position on the link
     * @return the nearest node to the given position
     */
    public final NetworkNode nearestNode(double p) {
        return isCloserToStart(p) ? startNode : endNode;
    }

    /**
     * @return the heading from start node to end node
     */
    public final double getHeading() {
        return startNode.getPosition().headingTo(endNode.getPosition());
    }

    @Override
    public final String toString() {
        return "Link: [core=" + super.toString() + ", distance = "
                + getDistance() + ", heading = " + getHeading() + "]";
    }
}
