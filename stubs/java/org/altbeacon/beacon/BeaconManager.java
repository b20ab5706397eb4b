// Stand-in for the AltBeacon library's beacon service (no Bluetooth here): bound consumers are
// told on the main thread that the service is ready; beacons the phone sees are handed in with
// scan(), which reports them to the range notifiers of the ranged regions and the region entries
// and exits to the monitor notifiers.
package org.altbeacon.beacon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BeaconManager {
    private static BeaconManager instance;
    /**
     * Empty at start in this stub, and scan then sees nothing until a parser is added. AltBeacon's
     * list starts with its own AltBeacon layout.
     */
    private final List<BeaconParser> parsers = new ArrayList<BeaconParser>();
    private final Set<BeaconConsumer> consumers = new LinkedHashSet<BeaconConsumer>();
    private final Set<RangeNotifier> rangeNotifiers = new LinkedHashSet<RangeNotifier>();
    private final Set<MonitorNotifier> monitorNotifiers = new LinkedHashSet<MonitorNotifier>();
    private final Set<Region> ranged = new LinkedHashSet<Region>();
    private final Set<Region> monitored = new LinkedHashSet<Region>();
    private final Set<Region> inside = new HashSet<Region>();

    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        if (instance == null) instance = new BeaconManager();
        return instance;
    }

    public List<BeaconParser> getBeaconParsers() {
        return parsers;
    }

    public synchronized void bind(final BeaconConsumer consumer) {
        if (!consumers.add(consumer)) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isBound(consumer)) consumer.onBeaconServiceConnect();
            }
        });
    }

    /** With the last consumer gone the service stops: ranging and monitoring end. */
    public synchronized void unbind(BeaconConsumer consumer) {
        consumers.remove(consumer);
        if (consumers.isEmpty()) {
            ranged.clear();
            monitored.clear();
            inside.clear();
        }
    }

    public synchronized boolean isBound(BeaconConsumer consumer) {
        return consumers.contains(consumer);
    }

    public synchronized void addRangeNotifier(RangeNotifier notifier) {
        rangeNotifiers.add(notifier);
    }

    public synchronized void addMonitorNotifier(MonitorNotifier notifier) {
        monitorNotifiers.add(notifier);
    }

    public synchronized void startRangingBeaconsInRegion(Region region) throws RemoteException {
        if (consumers.isEmpty()) throw new RemoteException("The BeaconManager is not bound to the service.");
        ranged.add(region);
    }

    public synchronized void startMonitoringBeaconsInRegion(Region region) throws RemoteException {
        if (consumers.isEmpty()) throw new RemoteException("The BeaconManager is not bound to the service.");
        monitored.add(region);
    }

    /** One scan cycle: the beacons the phone sees now (none: an empty collection). */
    public void scan(Collection<Beacon> seen) {
        List<Runnable> calls = new ArrayList<Runnable>();
        synchronized (this) {
            if (parsers.isEmpty()) seen = new ArrayList<Beacon>();
            for (final Region r : ranged) {
                final List<Beacon> in = new ArrayList<Beacon>();
                for (Beacon b : seen) if (r.matchesBeacon(b)) in.add(b);
                for (final RangeNotifier n : rangeNotifiers) calls.add(new Runnable() {
                    public void run() { n.didRangeBeaconsInRegion(in, r); }
                });
            }
            for (final Region r : monitored) {
                boolean now = false;
                for (Beacon b : seen) now |= r.matchesBeacon(b);
                // A region counts as left on the first cycle that sees none of its beacons.
                // AltBeacon reports an exit only after a period without sightings.
                if (now == inside.contains(r)) continue;
                final boolean entered = now;
                if (entered) inside.add(r); else inside.remove(r);
                for (final MonitorNotifier n : monitorNotifiers) calls.add(new Runnable() {
                    public void run() {
                        if (entered) n.didEnterRegion(r); else n.didExitRegion(r);
                        n.didDetermineStateForRegion(entered ? MonitorNotifier.INSIDE : MonitorNotifier.OUTSIDE, r);
                    }
                });
            }
        }
        for (Runnable c : calls) c.run();
    }
}
