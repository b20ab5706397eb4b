package unnamed;

/**
 * The health state of the particle filter.
 * Maintains an counter which is high during undisturbed {@link ParticleFilter} usage and low after occurrence of external disturbances.
 */
public final class HealthState {

    /**
     * Remembers whether the stabilized algorithms are able to interact.
     */
    int counter;

    /**
     * Sets the lower remembering bound of the counter.
     */
    int lowerBound;

    /**
     * Sets the upper remembering bound of the counter.
     */
    int upperBound;

    double timeDiff;

    /**
     * Set to true once the counter has reached its upper bound.
     */
    boolean verified;

    boolean isPressureReliable;

    final StateUpdater owner;

    /**
     * Initializes the health state.
     */
    HealthState(StateUpdater owner) {
        // StateUpdater initializes its settings field before its constructor body creates this
        // object, so applyUpdate can read owner.settings below.
        this.owner = owner;
        reset();
        // Starts with pressure treated as unreliable, so upperBound is 0 at first.
        applyUpdate(false, 1.0);
    }

    /**
     * Resets the counter to defaults.
     */
    public final void reset() {
        verified = false;
        counter = 0;
    }

    public final void applyUpdate(boolean isPressureReliable, double timeDiff) {
        this.timeDiff = timeDiff;
        this.isPressureReliable = isPressureReliable;
        // The counter can rise above zero only when the pressure counter is enabled and pressure
        // is reliable.
        if (owner.settings.pressureCounterEnabled && isPressureReliable) {
            upperBound = owner.settings.maxCounter;
        } else {
            upperBound = 0;
        }
        lowerBound = -owner.settings.maxNegativeCounter;
        // Clamps the counter to [lowerBound, upperBound]; for example, 5 becomes 0 when upperBound
        // is 0. max is applied last, so if the bounds cross, lowerBound wins.
        counter = Math.min(upperBound, counter);
        counter = Math.max(lowerBound, counter);
    }

    @Override
    public final String toString() {
        return "HealthState [counter=" + counter + ", lowerBound=" + lowerBound + ", upperBound=" + upperBound + ", timeDiff=" + timeDiff + ", verified=" + verified + ", isPressureReliable=" + isPressureReliable + "]";
    }
}
