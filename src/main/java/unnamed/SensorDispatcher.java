/*
 * Bridges Android sensor callbacks to the registered listeners. One private bridge instance is
 * registered with the sensor manager by attach and removed by detach. Each callback becomes a
 * typed event tagged with a shared device source and goes through the matching dispatch overload
 * to every listener in registration order. The dispatch methods are public, so events can also be
 * fed in directly without any device sensor. The copy-on-write list lets listeners be added or
 * removed while a dispatch is iterating.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the phone's accelerometer, gyroscope, magnetometer and barometer events to the
 * registered {@link SensorListener}s. The device sensors are listened to between attach and
 * detach.
 */
public final class SensorDispatcher implements SensorEventListener {

    private static final List<SensorListener> listeners = new CopyOnWriteArrayList<>();
    private static final SensorDispatcher bridge = new SensorDispatcher();
    /**
     * One source object shared by all device events, so listeners can tell them apart from events
     * made with another source.
     */
    private static final SensorSource device = new SensorSource("device");
    /**
     * Non-null only while attached; detach uses it to tell whether the bridge is registered.
     */
    private static SensorManager sensorManager;

    private SensorDispatcher() {
    }

    public static void register(SensorListener listener) {
        // A listener already present is not added again, so it never gets the same event twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(SensorListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts listening to the device sensors; any earlier state of the listeners is reset.
     */
    public static synchronized void attach(Context context) {
        // Unregisters any earlier registration so the bridge never listens to a sensor twice.
        detach();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            // Without a sensor service nothing is registered, and the listeners are not reset.
            return;
        }
        int[] types = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_PRESSURE};
        for (int type : types) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                // Sensors the device lacks are skipped; the rest are sampled at the game rate.
                sensorManager.registerListener(bridge, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
        for (SensorListener listener : listeners) {
            listener.resetState();
        }
    }

    public static synchronized void detach() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(bridge);
            sensorManager = null;
        }
    }

    public static void dispatch(AccelerationEvent event) {
        for (SensorListener listener : listeners) {
            listener.onAcceleration(event);
        }
    }

    public static void dispatch(RotationEvent event) {
        for (SensorListener listener : listeners) {
            listener.onRotation(event);
        }
    }

    public static void dispatch(MagneticEvent event) {
        for (SensorListener listener : listeners) {
            listener.onMagnetic(event);
        }
    }

    public static void dispatch(PressureEvent event) {
        for (SensorListener listener : listeners) {
            listener.onPressure(event);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Values follow Android's units: m/s² for acceleration, rad/s for rotation, microtesla for
        // the field and hPa in the first value for pressure; the timestamp is in nanoseconds.
        float[] v = event.values;
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                dispatch(new AccelerationEvent(device, event.timestamp, v[0], v[1], v[2]));
                break;
            case Sensor.TYPE_GYROSCOPE:
                dispatch(new RotationEvent(device, event.timestamp, v[0], v[1], v[2]));
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                dispatch(new MagneticEvent(device, event.timestamp, v[0], v[1], v[2]));
                break;
            case Sensor.TYPE_PRESSURE:
                dispatch(new PressureEvent(device, event.timestamp, v[0]));
                break;
            // Other sensor types, which attach never registers, are ignored.
            default:
                break;
        }
    }

    /**
     * Accuracy changes are not passed on to the listeners.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
