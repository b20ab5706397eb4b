package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands beacon measurements to the registered listeners.
 */
public final class MeasurementDispatcher {

    private static final List<MeasurementListener> listeners = new CopyOnWriteArrayList<>();

    private MeasurementDispatcher() {
    }

    public static void register(MeasurementListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(MeasurementListener listener) {
        listeners.remove(listener);
    }

    /**
     * Each listener gets its own copy, since the filters remove stale samples from it.
     */
    public static void dispatch(List<? extends Locatable> samples) {
        for (MeasurementListener listener : listeners) {
            listener.processBeacons2(new ArrayList<Locatable>(samples));
        }
    }
}
