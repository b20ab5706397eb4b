/*
 * Keeps suggested beacon points in a mutable list; two instances are equal when their lists hold
 * equal points in the same order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Points where beacons are suggested to be installed.
 */
public final class BeaconPlacements implements JsonObject {

    public final List<FloorPoint> placements = new ArrayList<>();

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BeaconPlacements && placements.equals(((BeaconPlacements) obj).placements);
    }

    @Override
    public int hashCode() {
        return placements.hashCode();
    }
}
