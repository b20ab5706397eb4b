package unnamed;

import java.util.Set;

/**
 * A sub map: the links of the building network that make up one floor map or one path.
 */
public final class SubMapCore implements PathSpec, JsonObject {

    private final FloorKey floorKey;
    private final PathType pathType;
    private final FloorKey parent;
    private final Boolean visible;
    private final Set<LinkId> linkIds;
    private final NetworkPath path;

    public SubMapCore(FloorKey floorKey, PathType pathType, FloorKey parent, Boolean visible, Set<LinkId> linkIds, NetworkPath path) {
        this.floorKey = floorKey;
        this.pathType = pathType;
        this.parent = parent;
        this.visible = visible;
        this.linkIds = linkIds;
        this.path = path;
    }

    public FloorKey getFloorKey() {
        return floorKey;
    }

    @Override
    public PathType getPathType() {
        return pathType;
    }

    /**
     * The sub map this one lies in; null for a base map.
     */
    public FloorKey getParent() {
        return parent;
    }

    @Override
    public Boolean isVisible() {
        return visible;
    }

    public Set<LinkId> getLinkIds() {
        return linkIds;
    }

    public NetworkPath getPath() {
        return path;
    }

    /**
     * Puts a sub path back to its original start and end before it is used.
     */
    public void prepare() {
        if (path != null) {
            path.resetToOriginal();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SubMapCore)) {
            return false;
        }
        SubMapCore other = (SubMapCore) obj;
        return floorKey.equals(other.floorKey) && pathType == other.pathType && linkIds.equals(other.linkIds)
                && (parent == null ? other.parent == null : parent.equals(other.parent))
                && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        return 31 * (31 * floorKey.hashCode() + pathType.hashCode()) + linkIds.hashCode();
    }

    @Override
    public String toString() {
        return "SubMapCore [" + floorKey + ", " + pathType + ", parent=" + parent + ", links=" + linkIds + "]";
    }
}
