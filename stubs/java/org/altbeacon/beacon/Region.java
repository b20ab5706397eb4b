// Stand-in for the AltBeacon library: the beacons whose identifiers match the non-null ones given.
package org.altbeacon.beacon;

import java.util.Arrays;
import java.util.List;

public class Region {
    private final String uniqueId;
    private final List<Identifier> ids;

    public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3) {
        // A null uniqueId is accepted here. AltBeacon's constructor throws a NullPointerException
        // for it.
        this.uniqueId = uniqueId;
        this.ids = Arrays.asList(id1, id2, id3);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public boolean matchesBeacon(Beacon beacon) {
        for (int i = 0; i < ids.size(); i++)
            if (ids.get(i) != null && !ids.get(i).equals(beacon.getIdentifiers().get(i))) return false;
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Region && ((Region) o).uniqueId.equals(uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }
}
