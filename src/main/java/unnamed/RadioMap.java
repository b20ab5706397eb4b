package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The building's radio fingerprints: per network link the signal strengths of the quantities in
 * the container.
 */
public final class RadioMap implements JsonObject {

    /**
     * Size limits of candidate lists.
     */
    public static final class Limits {
        public int maxSize = 50;
    }

    public static final Limits limits = new Limits();

    Map<LinkId, RadioLink> radioLinks;
    QuantityContainer container;
    RegionList monitoredRegions;
    Version objectVersion = RadioMapSerializer.MAX_VERSION;

    public RadioMap(Map<LinkId, RadioLink> radioLinks, QuantityContainer container) {
        this.radioLinks = radioLinks;
        this.container = container;
    }

    /**
     * True when at least one sample is an active Wi-Fi measurement.
     */
    public static boolean hasUsableWifi(List<? extends Locatable> samples) {
        for (Locatable sample : samples) {
            if (sample.getQuantity().isWifi() && sample.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every quantity of every link has data in the container.
     */
    public boolean isConsistent() {
        for (RadioLink link : radioLinks.values()) {
            for (Quantity quantity : link.values.keySet()) {
                if (container.getData(quantity) == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when there are links and quantities to position with.
     */
    public boolean isValid() {
        return !radioLinks.isEmpty() && container.data.size() > 0;
    }

    /**
     * Writes the layout without quantity ids: {"radioLinks": [..]} (see {@link RadioLink#parse}).
     */
    public void writeJson(JsonWriter writer) throws IOException {
        writer.beginArray("radioLinks");
        for (RadioLink link : new TreeMap<>(radioLinks).values()) {
            link.writeJson(writer);
        }
        writer.endArray();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RadioMap)) {
            return false;
        }
        RadioMap other = (RadioMap) obj;
        return radioLinks.equals(other.radioLinks) && container.equals(other.container)
                && (monitoredRegions == null ? other.monitoredRegions == null : monitoredRegions.equals(other.monitoredRegions));
    }

    @Override
    public int hashCode() {
        return 31 * radioLinks.hashCode() + container.hashCode();
    }

    @Override
    public String toString() {
        return "RadioMap [links=" + radioLinks.size() + ", quantities=" + container.data.size() + "]";
    }
}
