/*
 * Keeps a Wi-Fi scan loop going between attach and detach. Attach registers one shared receiver
 * for the scan-results broadcast and asks for a scan. Each broadcast turns the results into
 * location samples, fans them out to every registered listener and asks for the next scan. The
 * listener list, the receiver and the attached context are static, so the class acts as one
 * process-wide dispatcher.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the results of the phone's Wi-Fi scans to the registered listeners. Between attach and
 * detach every finished scan is delivered and the next one requested.
 */
public final class ScanDispatcher extends BroadcastReceiver {

    private static final List<ScanListener> listeners = new CopyOnWriteArrayList<>();
    private static final ScanDispatcher receiver = new ScanDispatcher();
    /**
     * Application context the receiver is registered on; it is null while detached, which is how
     * detach knows there is nothing to unregister.
     */
    private static Context attached;

    public static void register(ScanListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(ScanListener listener) {
        listeners.remove(listener);
    }

    /**
     * Each listener gets its own copy, since the filters remove stale samples from it.
     */
    public static void dispatch(List<LocationSample> samples) {
        for (ScanListener listener : listeners) {
            listener.processWifi2(new ArrayList<>(samples));
        }
    }

    public static synchronized void attach(Context context) {
        // Detaching first keeps the receiver registered at most once, even when attach is called
        // twice.
        detach();
        attached = context.getApplicationContext();
        attached.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        startScan(attached);
    }

    public static synchronized void detach() {
        if (attached != null) {
            attached.unregisterReceiver(receiver);
            attached = null;
        }
    }

    @SuppressWarnings("deprecation")
    private static void startScan(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null && wifi.isWifiEnabled()) {
            wifi.startScan();
        }
    }

    /**
     * The band is taken from the frequency; the time base is the scan's boot time stamp.
     */
    static LocationSample toSample(ScanResult result) {
        Quantity quantity;
        // Frequencies are in MHz: 2412 falls in the first range and gives a 2.4 GHz quantity, 5180
        // falls in the second, and anything else, such as 5955, gives a generic one.
        if (result.frequency >= 2400 && result.frequency < 2500) {
            quantity = new Wifi24GhzQuantity(result.BSSID);
        } else if (result.frequency >= 4900 && result.frequency < 5900) {
            quantity = new Wifi5GhzQuantity(result.BSSID);
        } else {
            quantity = new WifiGenericQuantity(result.BSSID);
        }
        // The scan time stamp is in microseconds since boot, and times 1000 gives the nanosecond
        // base of the other samples, so 5,000,000 becomes 5,000,000,000.
        return new LocationSample(null, quantity, result.level, result.timestamp * 1000L);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<LocationSample> samples = new ArrayList<>();
        if (wifi != null && wifi.getScanResults() != null) {
            for (ScanResult result : wifi.getScanResults()) {
                // Results without a BSSID are dropped, since the quantity is built from it.
                if (result.BSSID != null) {
                    samples.add(toSample(result));
                }
            }
        }
        dispatch(samples);
        // Requesting the next scan here keeps results coming until detach unregisters the
        // receiver.
        startScan(context);
    }
}
