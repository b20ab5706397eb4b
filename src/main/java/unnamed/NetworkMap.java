package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Class that takes the NetworkGraphCore and enhances it with additional methods and data.
 */
public class NetworkMap extends NetworkGraph {
    /**
     * Decides whether getLinksAtNode leaves out floor-crossing links. It is taken from the default
     * settings when the map is built.
     */
    private Settings2 options = Settings2.getDefault();

    /**
     * Network map path specification.
     */
    protected PathSpec pathSpec;

    /**
     * Metadata about the associated building.
     */
    protected MapInfo mapInfo;

    /**
     * Geo referencing information.
     */
    protected GeoReference geoRef;

    /**
     * Sorted list of floor numbers.
     */
    protected List<FloorNr> floorNumbers;

    /**
     * Creates a new network map.
     */
    public NetworkMap(final PathSpec pathSpec,
                      final MapInfo mapInfo,
                      final GeoReference geoRef,
                      final NetworkGraphCore networkGraphCore) throws SLIndoorLocationException {
        // The floor list below is read from this.nodes as the base constructor leaves it.
        super(networkGraphCore);

        this.pathSpec = pathSpec;
        this.mapInfo = mapInfo;
        this.geoRef = geoRef;

        // generate a sorted list of floor numbers
        final Set<FloorNr> floorNrSet = new TreeSet<>();
        for (final NodeId nodeId : this.nodes.keySet()) {
            final NetworkNode node = this.nodes.get(nodeId);
            FloorPoint position = node.getPosition();
            floorNrSet.add(position.getFloorNr());
        }
        final List<FloorNr> floorNrs = new ArrayList<>(floorNrSet);
        Collections.sort(floorNrs);
        this.floorNumbers = floorNrs;
    }

    /**
     * Detects if the link crosses floors.
     */
    public static boolean crossesFloors(final NodeLink link) {
        final NetworkNode startNode = link.startNode;
        final NetworkNode endNode = link.endNode;
        if (!startNode.getPosition().getFloorNr().equals(endNode.getPosition().getFloorNr())) {
            return true;
        }
        return false;
    }

    /**
     * Converts the heading of the link with the geo reference.
     *
     * @param linkId Link.
     * @return Orientation.
     */
    public final double getLinkHeading(final LinkId linkId) {
        double orientation = links.get(linkId).getHeading();
        return geoRef.orientationDelta(orientation);
    }

    /**
     * Gets map metadata.
     */
    public final MapInfo getMapInfo() {
        return mapInfo;
    }

    /**
     * Gets map specification.
     */
    public final PathSpec getPathSpec() {
        return pathSpec;
    }

    public final GeoReference getGeoRef() {
        return geoRef;
    }

    /**
     * Gets map nodes.
     */
    public final Map<NodeId, NetworkNode> getNodes() {
        return nodes;
    }

    /**
     * Gets map links.
     */
    public final Map<LinkId, NodeLink> getLinks() {
        return links;
    }

    /**
     * Gets map link.
     */
    @Override
    public final NodeLink getLink(final LinkId linkId) {
        return links.get(linkId);
    }

    /**
     * Calculates the new if needed local position on a network.
     *
     * @param localPosition
     * Current local position.
     *
     * @param linkId
     * Id of the link on which the new local position resides.
     *
     * @param allowEndpoint
     * Flag to indicate if the local position can reside at the start or end
     * node of the link.
     *
     * @return
     * The given local position, updated to the new link.
     */
    public final NetworkPosition rebasePosition(final NetworkPosition localPosition,
                                                final LinkId linkId,
                                                final boolean allowEndpoint) {
        // Both link ids must be keys of links. The given position is changed in place and
        // returned, so every holder of it sees the new link and distance.
        final NodeLink curNodeLink = links.get(localPosition.linkId);
        final NodeLink newNodeLink = links.get(linkId);
        final boolean sameLink = localPosition.linkId.equals(linkId);

        // Lower boundary.
        if (localPosition.distance < 0.0) {
            if (sameLink && allowEndpoint) {
                // No new link. We stay on the current link and just clamp
                // the distance to the start node.
                localPosition.distance = 0.0;
            } else {
                // A negative distance is the overshoot past the current start node. If the new
                // link leaves from that node, the overshoot is mirrored, so -1.5 becomes 1.5.
                if (newNodeLink.getStartNodeId().equals( curNodeLink.getStartNodeId())) {
                    localPosition.distance = -localPosition.distance;
                } else if (newNodeLink.getEndNodeId().equals(curNodeLink.getStartNodeId())) {
                    // If the new link ends at that node, the position lies before its end: -1.5 on
                    // a 10 m new link gives 8.5. If the links share neither node this way, the
                    // distance is kept as it is.
                    localPosition.distance = newNodeLink.getDistance() + localPosition.distance ;
                }
            }
        } else if (localPosition.distance > curNodeLink.getDistance()) {
            // Upper boundary.
            if (sameLink && allowEndpoint) {
                // No new link. We stay on the current link and just clamp
                // the distance to the end node.
                localPosition.distance = curNodeLink.getDistance();
            } else {
                // The overshoot past the end node carries over. On a 10 m current link, 12 becomes
                // 2 on a link starting there, or newLength - 2 on a link ending there (8 for a 10
                // m link).
                if (newNodeLink.getStartNodeId().equals(curNodeLink.getEndNodeId())) {
                    localPosition.distance -= curNodeLink.getDistance();
                } else if (newNodeLink.getEndNodeId().equals(curNodeLink.getEndNodeId())) {
                    localPosition.distance = newNodeLink.getDistance() - (localPosition.distance - curNodeLink.getDistance());
                }
            }
        }
        // Always set, also when the distance was already within the current link.
        localPosition.linkId = linkId;
        return localPosition;
    }

    /**
     * Gets set of links at given link node.
     */
    public final Set<NodeLink> getLinksAtNode(final NodeId nodeId) {
        // Without filtering, the node's own set is returned as is. With filtering, a new set is
        // built.
        final Set<NodeLink> linksAtNode = nodes.get(nodeId).links;
        if (!options.allowFloorCrossing) {
            final Set<NodeLink> filteredLinks = new TreeSet<NodeLink>();
            for (final NodeLink link : linksAtNode) {
                if (!crossesFloors(link)) {
                    filteredLinks.add(link);
                }
            }
            return filteredLinks;
        }
        return linksAtNode;
    }

    /**
     * Projects given map location on the closest link.
     *
     * @param location to project.
     * @return projected map location on map link.
     */
    public final NetworkPosition projectPosition(final FloorPoint location) throws SLIndoorLocationException {
        // projection is done for 2D segments
        if (!hasFloor(location.getFloorNr())) {
            // Only floors holding at least one node are accepted.
            throw new SLIndoorLocationException("Invalid floor number: " + location.getFloorNr());
        }

        FloorNr floorNr = location.getFloorNr();

        Double minDistance = null;
        Double minDistanceOffset = null;
        LinkId bestLinkId = null;

        // Only a strictly smaller distance replaces the best, so on a tie the link met first in
        // map order wins.
        for (LinkId linkId : links.keySet()) {

            final NodeLink link = links.get(linkId);

            final NetworkNode startNode = link.startNode;
            final NetworkNode endNode = link.endNode;
            final FloorNr startNodeFloorNr = startNode.getPosition().getFloorNr();
            final FloorNr endNodeFloorNr = endNode.getPosition().getFloorNr();

            // first check if the closest point is between the start and the end of the link. Start and end needs to be
            // on the requested floor

            if (startNodeFloorNr.equals(floorNr) && endNodeFloorNr.equals(floorNr)) {

                double dx = link.endNode.getPosition().getX() - link.startNode.getPosition().getX();
                double dy = link.endNode.getPosition().getY() - link.startNode.getPosition().getY();
                double dpx = location.getX() - link.startNode.getPosition().getX();
                double dpy = location.getY() - link.startNode.getPosition().getY();

                // t is the point's projection onto the segment as a fraction of its length: 0 at
                // the start node, 1 at the end. For (0,0) to (4,0) and the point (1,3), t = 4/16 =
                // 0.25, the offset is 1 and the distance is 3.
                double t = (dx * dpx + dy * dpy) / (Math.pow(dx, 2) + Math.pow(dy, 2));

                double computedDistance;
                double computedDistanceOffset;
                if (t < 0) {
                    // distance to the start node
                    computedDistance = Math.sqrt(Math.pow(dpx, 2) + Math.pow(dpy, 2));
                    computedDistanceOffset = 0;
                } else if (t > 1) {
                    // distance to the end node
                    dpx = location.getX() - link.endNode.getPosition().getX();
                    dpy = location.getY() - link.endNode.getPosition().getY();
                    computedDistance = Math.sqrt(Math.pow(dpx, 2) + Math.pow(dpy, 2));
                    computedDistanceOffset = link.getDistance();
                } else {
                    // distance to the line
                    double dsx = dpx - t * dx;
                    double dsy = dpy - t * dy;
                    computedDistance = Math.sqrt(Math.pow(dsx, 2) + Math.pow(dsy, 2));
                    // The offset is t times the planar length of the segment.
                    computedDistanceOffset = Math.sqrt(Math.pow(t * dx, 2) + Math.pow(t * dy, 2));
                }

                if (minDistance == null || computedDistance < minDistance) {
                    minDistance = computedDistance;
                    minDistanceOffset = computedDistanceOffset;
                    bestLinkId = linkId;
                }
            } else if (startNodeFloorNr.equals(floorNr) && !endNodeFloorNr.equals(floorNr)) {
                // check if the start node is closer
                double computedDistance = location.distanceTo((Coordinate) startNode.getPosition());
                if (minDistance == null || computedDistance < minDistance) {
                    minDistance = computedDistance;
                    minDistanceOffset = 0d;
                    bestLinkId = linkId;
                }
            } else if (!startNodeFloorNr.equals(floorNr) && endNodeFloorNr.equals(floorNr)) {
                // check if the end node is closer
                double computedDistance = location.distanceTo((Coordinate) endNode.getPosition());
                if (minDistance == null || computedDistance < minDistance) {
                    minDistance = computedDistance;
                    minDistanceOffset = link.getDistance();
                    bestLinkId = linkId;
                }
            }
            // other links are not suitable (they do not match the requested floor)
        }
        if (bestLinkId != null) {
            return new NetworkPosition(bestLinkId, minDistanceOffset);
        }

        // Reached only when no link has an end on the requested floor.
        throw new SLIndoorLocationException("Conversion error!");
    }

    /**
     * Gets the start node of a link, if the local position is below zero.
     * Returns the last node on the edge, if the local position is above the distance of the link.
     * return null, otherwise.
     *
     * @param localPosition
     * Local position.
     *
     * @return
     * Id of the node.
     */
    public final NodeId getOverflowNode(final NetworkPosition localPosition) {
        final NodeLink link = links.get(localPosition.linkId);

        // Lower boundary.
        if (localPosition.distance < 0.0) {
            return link.getStartNodeId();
        // Upper boundary.
        } else if (localPosition.distance > link.getDistance()) {
            return link.getEndNodeId();
        // Inside link.
        } else {
            return null;
        }
    }

    /**
     * Shifts floor number by a specified amount, bounded by the lowest and highest floor.
     * Returns null if the given floor number is invalid.
     */
    public final FloorNr shiftFloor(final FloorNr floorNr,
                                    final int shift) {
        FloorNr result = null;

        if (!floorNumbers.contains(floorNr)) {
            // invalid
        } else if (shift == 0) {
            // no shift
            result = floorNr;
        } else {
            // Shifts by position in the sorted list, not by floor value, and clamps at both ends.
            // With floors [-1, 0, 2], shifting 0 by +5 gives 2 and by -5 gives -1.
            final int idx = Math.max(0, floorNumbers.indexOf(floorNr) + shift);
            final int idxBounded = Math.min(floorNumbers.size() - 1, idx);
            result = floorNumbers.get(idxBounded);
        }

        return result;
    }

    /**
     * Gets position on the map together with the heading of its link.
     */
    public final LinkedPosition getPositionWithLength(final NetworkPosition networkPosition) {
        final FloorPoint localPosition = toPosition(networkPosition);

        final NodeLink link = links.get(networkPosition.linkId);

        final LinkedPosition pos = new LinkedPosition(localPosition, link.getHeading());

        return pos;
    }

    public List<NetworkPosition> snapPositions(List<NetworkPosition> localPositions) {
        return null;
    }

    /**
     * Gets position on the map.
     */
    public final FloorPoint toPosition(final NetworkPosition networkPosition) {
        final NodeLink link = links.get(networkPosition.linkId);
        final FloorPoint startPosition = link.startNode.getPosition();
        final FloorPoint endPosition = link.endNode.getPosition();

        // The fraction of the link covered: 2.5 on a 10 m link gives 0.25. Values outside 0 to 1
        // extrapolate beyond the end nodes.
        final double alpha = networkPosition.distance / link.getDistance();

        // is the location closer to the startNode or endNode? if it is closer to the start, take start floor and vice versa
        // if it is exactly in the middle, take the floor from the end node
        final FloorNr floorNr = (alpha < 0.5) ? startPosition.getFloorNr() : endPosition.getFloorNr();

        // linear interpolation
        final double x = startPosition.getX() + (endPosition.getX() - startPosition.getX()) * alpha;
        final double y = startPosition.getY() + (endPosition.getY() - startPosition.getY()) * alpha;

        return new FloorPoint(x, y, floorNr);
    }

    /**
     * Gets the clamped distance of a position on its link.
     * <p>
     * Returns null if the distance is larger than maxDistance, or if the nearest node of the position is not valid.
     *
     * @param pos position to compute the distance for
     * @param maxDistance largest distance that is returned
     *
     * @return the distance, or null
     */
    public final Double getDistanceWithin(NetworkPosition pos, double maxDistance) {
        final NodeLink link = links.get(pos.linkId);
        // The distance is clamped, but the node check below uses the unclamped distance.
        final double d = link.clampPosition(pos.distance);

        if (d > maxDistance || !link.nearestNode(pos.distance).isValid()) {
            return null;
        }

        return d;
    }

    /**
     * Returns the live list, which shiftFloor, hasFloor and isMultiFloor all read.
     */
    public final List<FloorNr> getFloorNumbers() {
        return floorNumbers;
    }

    /**
     * Matches the given points to network positions.
     *
     * @param points Points to match to the map.
     * @return A list of network positions.
     */
    public List<NetworkPosition> matchPositions(List<? extends Locatable> points) {
        return new ArrayList<NetworkPosition>();
    }

    /**
     * Whether the network map can be used to route paths.
     */
    public boolean isRoutable() {
        return false;
    }

    /**
     * Whether the network map has more than one floor.
     */
    public final boolean isMultiFloor() {
        return floorNumbers.size() > 1;
    }

    public ArrayList<NetworkPosition> getPositionsOnFloor(FloorNr floor) {
        return null;
    }

    public List<NetworkPosition> getStartPositions() {
        List<NetworkPosition> res = new ArrayList<NetworkPosition>();
        // Takes the first key in HashMap iteration order. An empty link map makes get(0) throw
        // IndexOutOfBoundsException.
        res.add(new NetworkPosition((new ArrayList<LinkId>(links.keySet())).get(0), 0));
        return res;
    }

    public List<? extends Locatable> convertLocations(List<? extends Locatable> geopoints) {
        return new ArrayList<Locatable>();
    }

    /**
     * Refines the given network positions.
     *
     * @param positions The original list of network positions
     * @return Refined list of network positions
     */
    public List<NetworkPosition> refinePositions(List<NetworkPosition> positions) {
        return null;
    }


    /**
     * The same test as getDistanceWithin, as a boolean.
     */
    public final boolean isWithinReach(NetworkPosition location, double reach) {
        NodeLink link = links.get(location.linkId);
        if (link.clampPosition(location.distance) > reach) {
            return false;
        }
        return link.nearestNode(location.distance).isValid();
    }

    public final boolean isLinkOnFloor(LinkId linkId, FloorNr number) {
        FloorNr startNumber = links.get(linkId).startNode.getPosition().getFloorNr();
        FloorNr endNumber = links.get(linkId).endNode.getPosition().getFloorNr();
        // Both end nodes must be on the floor, so a floor-crossing link is on neither floor.
        return (startNumber.equals(number)) && (endNumber.equals(number));
    }

    public final boolean hasFloor(FloorNr number) {
        return floorNumbers.contains(number);
    }

    /**
     * Always two entries, start floor then end floor. They are equal for a link on one floor.
     */
    public final List<FloorNr> getLinkFloors(LinkId linkId) {
        List<FloorNr> floors = new ArrayList<FloorNr>();
        NodeLink link = links.get(linkId);
        floors.add(link.startNode.getPosition().getFloorNr());
        floors.add(link.endNode.getPosition().getFloorNr());
        return floors;
    }

    /**
     * Gets the weight of each position.
     *
     * @param locations locations the positions belong to
     * @param positions positions to weigh
     * @return An array with one weight for each position
     */
    public double[] getWeights(List<? extends Locatable> locations, List<NetworkPosition> positions) {
        // Every position gets weight 1.
        double[] res = new double[positions.size()];
        for (int i = 0; i < positions.size(); i++) {
            res[i] = 1;
        }
        return res;
    }

    @Override
    public String toString() {
        return "NetworkMap [floorNumbers=" + floorNumbers + ", geoRef=" + geoRef + ", mapInfo=" + mapInfo + "]";
    }

    public final Set<LinkId> getAdjacentLinkIds(final LinkId linkId) {
        final NodeLink link = links.get(linkId);
        // Sorted, with each id at most once even where both end nodes list it.
        final Set<LinkId> adjacentLinkIds = new TreeSet<LinkId>();

        adjacentLinkIds.addAll(link.startNode.getLinkIds());
        adjacentLinkIds.addAll(link.endNode.getLinkIds());
        return adjacentLinkIds;
    }

    public final boolean isSubPath() {
        return pathSpec.getPathType().equals(PathType.SUBPATH);
    }
}
