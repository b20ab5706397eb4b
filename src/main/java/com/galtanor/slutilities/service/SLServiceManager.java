/*
 * Registers itself as listener on the manager it creates and forwards each manager callback to
 * every registered receiver, in registration order. Location updates also drive geofencing: each
 * watched geometry's contains result is compared with the inside set, and only changes are
 * reported as entries or exits. start stops the previous manager first, and stop clears the
 * geofence state. bindService accepts consumers only while a manager exists.
 */
package com.galtanor.slutilities.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's access to indoor positioning: one location manager per started map, whose reports go
 * to every registered receiver, together with geofence entries and exits for the added
 * geometries. Positioning runs from start to stop; consumers bind while they are visible.
 */
public final class SLServiceManager implements SLIndoorLocationManagerListener {

    private static SLServiceManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lists let receivers and geometries change while a callback is iterating; each
     * loop sees the list as it was when the loop began.
     */
    private final List<SLBroadcastReceiver> receivers = new CopyOnWriteArrayList<>();
    private final List<SLGeometry> geometries = new CopyOnWriteArrayList<>();
    /**
     * Geometries the latest location was inside; read and changed only while holding this set's
     * own lock.
     */
    private final Set<SLGeometry> inside = new HashSet<>();
    private final Set<SLConsumer> consumers = new HashSet<>();
    private SLIndoorLocationManager manager;

    private SLServiceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SLServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new SLServiceManager(context);
        }
        return instance;
    }

    public void registerReceiver(SLBroadcastReceiver receiver) {
        // A receiver registered twice still gets each callback once.
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterReceiver(SLBroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * Loads the map and starts positioning as soon as it is loaded; a running map is stopped
     * first.
     */
    public void start(String mapId, String customerId) {
        // Stopping first detaches and stops the previous map's manager before the new one is made.
        stop();
        manager = new SLIndoorLocationManager(context, mapId, customerId, this);
        // The new manager is still loading, so this only queues the start; the manager runs
        // startNavigation itself once the map is loaded and a floor selected.
        manager.startNavigation();
    }

    public void stop() {
        if (manager != null) {
            manager.removeListener(this);
            manager.stopNavigation();
            manager = null;
        }
        // After a restart, each geometry the first location lies in is reported as entered again;
        // no leave events are sent for the cleared ones.
        synchronized (inside) {
            inside.clear();
        }
    }

    /**
     * The manager of the started map, or null.
     */
    public SLIndoorLocationManager getManager() {
        return manager;
    }

    /**
     * @throws SLIndoorLocationException if positioning has not been started
     */
    public void bindService(final SLConsumer consumer) throws SLIndoorLocationException {
        // manager is null before the first start and after each stop.
        if (manager == null) {
            throw new SLIndoorLocationException("The location service is not started.");
        }
        synchronized (consumers) {
            consumers.add(consumer);
        }
        // Posted to the main looper, so didBindToService runs after bindService returns, even when
        // called on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                consumer.didBindToService();
            }
        });
    }

    /**
     * @throws SLIndoorLocationException if the consumer is not bound
     */
    public void unbindService(SLConsumer consumer) throws SLIndoorLocationException {
        synchronized (consumers) {
            // remove returns false for a consumer never bound or already unbound.
            if (!consumers.remove(consumer)) {
                throw new SLIndoorLocationException("The consumer is not bound.");
            }
        }
    }

    /**
     * Watches the geometry from the next location on.
     *
     * @throws SLIndoorLocationException if a geometry with the same id is already watched
     */
    public void addGeometry(SLGeometry geometry) throws SLIndoorLocationException {
        // Ids are compared by their strings, so a second geometry with an existing id is rejected
        // even if its shape differs.
        for (SLGeometry known : geometries) {
            if (known.getGeometryId().equals(geometry.getGeometryId())) {
                throw new SLIndoorLocationException("Geometry " + geometry.getGeometryId() + " is already added.");
            }
        }
        // A geometry added while the user stands inside it is reported as entered on the next
        // location, since it is not yet in the inside set.
        geometries.add(geometry);
    }

    @Override
    public void didUpdateLocation(SLCoordinate3D location, double uncertaintyRadius, SLLocationStatus status) {
        // Receivers see the location itself before any geofence event it causes.
        for (SLBroadcastReceiver receiver : receivers) {
            receiver.didUpdateLocation(location, uncertaintyRadius, status);
        }
        List<SLGeometry> entered = new ArrayList<>();
        List<SLGeometry> left = new ArrayList<>();
        synchronized (inside) {
            for (SLGeometry geometry : geometries) {
                boolean now = geometry.contains(location);
                // add and remove return whether the set changed, so only transitions are reported:
                // a geometry that still contains the location, or still does not, yields nothing.
                if (now && inside.add(geometry)) {
                    entered.add(geometry);
                } else if (!now && inside.remove(geometry)) {
                    left.add(geometry);
                }
            }
        }
        // Per receiver, all leaves come before all entries, so stepping from one fence into an
        // adjacent one reads as leave then enter.
        for (SLBroadcastReceiver receiver : receivers) {
            for (SLGeometry geometry : left) {
                receiver.didLeaveGeometry(geometry);
            }
            for (SLGeometry geometry : entered) {
                receiver.didEnterGeometry(geometry);
            }
        }
    }

    @Override
    public void didUpdateHeading(double heading, SLHeadingStatus status) {
        for (SLBroadcastReceiver receiver : receivers) {
            receiver.didUpdateHeading(heading, status);
        }
    }

    @Override
    public void didUpdateMotionType(SLMotionType motionType) {
        for (SLBroadcastReceiver receiver : receivers) {
            receiver.didUpdateMotionType(motionType);
        }
    }

    @Override
    public void didFinishLoadingManager() {
        for (SLBroadcastReceiver receiver : receivers) {
            receiver.didFinishLoadingManager();
        }
    }

    @Override
    public void errorWhileLoadingManager(String errorMsg) {
        for (SLBroadcastReceiver receiver : receivers) {
            receiver.errorWhileLoadingManager(errorMsg);
        }
    }

    @Override
    public void errorWifiNotEnabled() {
        for (SLBroadcastReceiver receiver : receivers) {
            receiver.errorWifiNotEnabled();
        }
    }

    @Override
    public void errorBleNotEnabled() {
        for (SLBroadcastReceiver receiver : receivers) {
            receiver.errorBleNotEnabled();
        }
    }
}
