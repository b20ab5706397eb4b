package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The iBeacon proximity UUIDs to watch for at the venue.
 */
public final class RegionList implements JsonObject {

    public final List<String> regions = new ArrayList<>();

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RegionList && regions.equals(((RegionList) obj).regions);
    }

    @Override
    public int hashCode() {
        return regions.hashCode();
    }
}
