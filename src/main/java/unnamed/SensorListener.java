package unnamed;

/**
 * Receives the device's sensor events from the {@link SensorDispatcher}.
 */
public interface SensorListener {

    void onAcceleration(AccelerationEvent event);

    void onRotation(RotationEvent event);

    void onMagnetic(MagneticEvent event);

    void onPressure(PressureEvent event);

    /**
     * Called when the sensor stream restarts, so earlier samples no longer connect.
     */
    void resetState();
}
