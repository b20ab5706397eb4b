package unnamed;

import java.util.List;

/**
 * Receives each batch of beacon measurements.
 */
public interface MeasurementListener {

    void processBeacons2(List<? extends Locatable> beaconSamples);
}
