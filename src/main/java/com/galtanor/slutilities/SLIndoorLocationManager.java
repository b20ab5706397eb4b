package com.galtanor.slutilities;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.HeadingUpdateNotifier;
import unnamed.LoadErrorNotifier;
import unnamed.LocationFilter;
import unnamed.LocationUpdate;
import unnamed.LocationUpdateNotifier;
import unnamed.MapLoadTask;
import unnamed.MotionTypeNotifier;
import unnamed.NavigationPhase;
import unnamed.NavigationSession;
import unnamed.NetworkMap;
import unnamed.PositioningMode;
import unnamed.ScanDispatcher;
import unnamed.SensorDispatcher;
import unnamed.ServerClient;
import unnamed.SimpleFilter;

/**
 * Indoor positioning for one map: loads the map on a thread of its own (MapLoadTask), then runs
 * the navigation session on the phone's sensors and Wi-Fi scans and reports positions, headings
 * and motion types to its listeners on the thread that made it. Several members keep the short
 * names the loader tasks call them by.
 */
public class SLIndoorLocationManager extends NavigationSession {

    /** The map server, for the customer. */
    public final ServerClient a_20;
    /** Runs the listener calls and the loader's reports on the thread that made the manager. */
    public final Handler a_25;

    private final Context context;
    private final List<SLIndoorLocationManagerListener> listeners = new CopyOnWriteArrayList<>();
    private volatile NavigationPhase phase;

    /**
     * Starts loading the map at once.
     */
    public SLIndoorLocationManager(Context context, String mapKey, String customerId, SLIndoorLocationManagerListener listener) {
        this.context = context.getApplicationContext();
        a_20 = new ServerClient(customerId);
        a_25 = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        if (listener != null) {
            listeners.add(listener);
        }
        phase = NavigationPhase.LOADING;
        new Thread(new MapLoadTask(this, mapKey, null), "MapLoad Thread").start();
    }

    /** The application context, for the loader. */
    public static Context a(SLIndoorLocationManager manager) {
        return manager.context;
    }

    /** Loading failed: reported to every listener; queued navigation is dropped. */
    public static void a(SLIndoorLocationManager manager, String message) {
        manager.phase = NavigationPhase.IDLE;
        for (SLIndoorLocationManagerListener listener : manager.listeners) {
            manager.a_25.post(new LoadErrorNotifier(manager, listener, message));
        }
    }

    /** The map data is stored (run on the manager's thread). */
    public static void a_6(SLIndoorLocationManager manager) {
        for (SLIndoorLocationManagerListener listener : manager.listeners) {
            listener.didFinishLoadingManager();
        }
    }

    /** The map is loaded and a floor selected: starts what was asked for while loading. */
    public static void b(final SLIndoorLocationManager manager) {
        manager.a_25.post(new Runnable() {
            @Override
            public void run() {
                NavigationPhase queued = manager.phase;
                manager.phase = NavigationPhase.IDLE;
                if (queued == NavigationPhase.LOADING_NAVIGATION_TO_BE_STARTED) {
                    manager.startNavigation();
                }
            }
        });
    }

    /** Reports a location as the filters would, for replayed data. */
    public static void updateLocation(SLIndoorLocationManager manager, SLCoordinate3D location, double uncertainty, SLLocationStatus status) {
        manager.onPositionUpdated(location, uncertainty, status, LocationUpdate.MANUAL);
    }

    public void addListener(SLIndoorLocationManagerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SLIndoorLocationManagerListener listener) {
        listeners.remove(listener);
    }

    public NavigationPhase getPhase() {
        return phase;
    }

    @Override
    public LocationFilter createEngine(NetworkMap floor) {
        return new SimpleFilter(floor);
    }

    @Override
    public Class<? extends LocationFilter> getEngineClass() {
        return SimpleFilter.class;
    }

    /**
     * Starts positioning, or queues the start while the map loads. Radio positioning needs Wi-Fi
     * (and Bluetooth for beacons); if it is off the listeners are told.
     */
    @Override
    public void startNavigation() {
        if (!phase.isNotLoading()) {
            phase = NavigationPhase.LOADING_NAVIGATION_TO_BE_STARTED;
            return;
        }
        if (phase.isNavigating()) {
            return;
        }
        SensorDispatcher.attach(context);
        super.startNavigation();
        phase = NavigationPhase.NAVIGATION_STARTED;
        if (currentFloor != null && settings.positioningMode != PositioningMode.DR_ONLY && currentFloor.isRoutable()) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (settings.measurementSources.usesWifi() && (wifi == null || !wifi.isWifiEnabled())) {
                for (SLIndoorLocationManagerListener listener : listeners) {
                    listener.errorWifiNotEnabled();
                }
            } else {
                ScanDispatcher.attach(context);
            }
            BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
            if (settings.measurementSources.usesBeacons() && (bluetooth == null || !bluetooth.isEnabled())) {
                for (SLIndoorLocationManagerListener listener : listeners) {
                    listener.errorBleNotEnabled();
                }
            }
        }
    }

    /**
     * Stops positioning; a start queued during loading is dropped.
     */
    @Override
    public void stopNavigation() {
        if (phase == NavigationPhase.LOADING_NAVIGATION_TO_BE_STARTED) {
            phase = NavigationPhase.LOADING;
            return;
        }
        super.stopNavigation();
        SensorDispatcher.detach();
        ScanDispatcher.detach();
        if (phase.isNavigating()) {
            phase = NavigationPhase.IDLE;
        }
    }

    @Override
    public void onPositionUpdated(SLCoordinate3D position, double uncertainty, SLLocationStatus status, LocationUpdate motionEvent) {
        super.onPositionUpdated(position, uncertainty, status, motionEvent);
        for (SLIndoorLocationManagerListener listener : listeners) {
            a_25.post(new LocationUpdateNotifier(this, listener, position, uncertainty, status));
        }
    }

    /**
     * The filters give the heading in radians; listeners get degrees from 0 to 360.
     */
    @Override
    public void onHeadingChanged(double head, SLHeadingStatus headingStatus) {
        super.onHeadingChanged(head, headingStatus);
        double degrees = Math.toDegrees(head) % 360.0;
        if (degrees < 0) {
            degrees += 360.0;
        }
        for (SLIndoorLocationManagerListener listener : listeners) {
            a_25.post(new HeadingUpdateNotifier(this, listener, degrees, headingStatus));
        }
    }

    @Override
    public void onMotionTypeChanged(SLMotionType updatedMotionType) {
        SLMotionType previous = motionType;
        super.onMotionTypeChanged(updatedMotionType);
        if (updatedMotionType != previous) {
            for (SLIndoorLocationManagerListener listener : listeners) {
                a_25.post(new MotionTypeNotifier(this, listener, updatedMotionType));
            }
        }
    }
}
