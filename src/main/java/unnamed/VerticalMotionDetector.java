package unnamed;

/**
 * Detects going up or down from the barometer. The pressure and its rate of change are smoothed;
 * while the rate exceeds a threshold a floor change is in progress, and when it ends the pressure
 * difference is turned into a number of floors.
 */
public final class VerticalMotionDetector implements SensorListener {

    /** Meters per hPa near the ground, and the assumed height of one floor. */
    private static final double METERS_PER_HPA = 8.3;
    private static final double FLOOR_HEIGHT = 4.0;
    /** Rates in hPa/s: about 0.1 m/s vertical starts a change, about 0.66 m/s means an elevator. */
    private static final double MOVING_RATE = 0.012;
    private static final double ELEVATOR_RATE = 0.08;
    /** Smoothing time constant in seconds. */
    private static final double TAU = 1.0;

    private VerticalMotionListener listener;
    private FloorChangeState state = FloorChangeState.NO_CHANGE;
    private double pressure = Double.NaN;
    private double rate;
    private long lastTime;
    private double changeStart;
    private boolean fast;
    private boolean active;

    public void setListener(VerticalMotionListener listener) {
        this.listener = listener;
    }

    public void start() {
        SensorDispatcher.register(this);
    }

    public void stop() {
        SensorDispatcher.unregister(this);
        resetState();
    }

    /**
     * True once the barometer delivers samples.
     */
    public boolean isActive() {
        return active;
    }

    public FloorChangeState getFloorChangeState() {
        return state;
    }

    /**
     * 1 without vertical motion, 2 for slow vertical motion (stairs, escalator), 3 for fast
     * vertical motion (elevator).
     */
    public int getVerticalMotion() {
        if (state == FloorChangeState.NO_CHANGE) {
            return 1;
        }
        return fast ? 3 : 2;
    }

    @Override
    public void onPressure(PressureEvent event) {
        active = true;
        if (Double.isNaN(pressure)) {
            pressure = event.pressure;
            lastTime = event.timestamp;
            return;
        }
        double dt = (event.timestamp - lastTime) * 1e-9;
        lastTime = event.timestamp;
        if (dt <= 0) {
            return;
        }
        double alpha = dt / (TAU + dt);
        double previous = pressure;
        pressure += alpha * (event.pressure - pressure);
        rate += alpha * ((pressure - previous) / dt - rate);

        FloorChangeState next = state;
        if (Math.abs(rate) > MOVING_RATE) {
            if (state == FloorChangeState.NO_CHANGE) {
                changeStart = previous;
                fast = false;
            }
            // Falling pressure means going up.
            next = rate < 0 ? FloorChangeState.UP_CHANGE_IN_PROGRESS : FloorChangeState.DOWN_CHANGE_IN_PROGRESS;
            fast = fast || Math.abs(rate) > ELEVATOR_RATE;
        } else if (state != FloorChangeState.NO_CHANGE) {
            next = FloorChangeState.NO_CHANGE;
            int floors = (int) Math.round((changeStart - pressure) * METERS_PER_HPA / FLOOR_HEIGHT);
            if (floors != 0 && listener != null) {
                listener.onFloorChange(floors);
            }
        }
        if (next != state) {
            state = next;
            if (listener != null) {
                listener.onMotionStateChanged(state);
            }
        }
    }

    @Override
    public void onAcceleration(AccelerationEvent event) {
    }

    @Override
    public void onRotation(RotationEvent event) {
    }

    @Override
    public void onMagnetic(MagneticEvent event) {
    }

    @Override
    public void resetState() {
        pressure = Double.NaN;
        rate = 0;
        state = FloorChangeState.NO_CHANGE;
        fast = false;
    }
}
