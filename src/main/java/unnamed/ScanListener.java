package unnamed;

import java.util.List;

/**
 * Receives the results of each Wi-Fi scan.
 */
public interface ScanListener {

    void processWifi2(List<LocationSample> wifiSamples);
}
