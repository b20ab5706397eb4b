package unnamed;

import java.util.List;

/**
 * The state update controls the methods used during the update process of the {@link ParticleFilter}
 */
public final class StateUpdater {

    /**
     * Gets the reference to the singleton instance.
     */
    Settings2 settings = Settings2.getInstance();

    /**
     * Contains the sub map used for state updating.
     */
    public NetworkMap subMap;

    HealthState healthState;
    boolean hasUsableWifi;

    /**
     * Initializes the state updater.
     *
     */
    public StateUpdater(NetworkMap subMap) {
        this.subMap = subMap;
        this.healthState = new HealthState(this);
        hasUsableWifi = false;
    }

    /**
     * Per-observation log10 of the mean particle weight, (log10(sum) - log10(particles)) /
     * observations. With a sum of 10, 100 particles and 2 observations this gives (1 - 2) / 2 =
     * -0.5. A zero sum gives negative infinity, which never exceeds a finite threshold.
     */
    private static double scoreOf(double[] weights, int observations, int particles) {
        return Math.log10(TimeSource.sum(weights))/observations - Math.log10(particles)/observations;
    }

    /**
     * Update the filter estimate with current data.
     *
     * @param particles
     * @param locatables
     * @param useFloorChecks
     * @param pressureReliable
     * @return the kind of update that was performed
     */
    public final UpdateResult update(ParticleSet particles, List<? extends Locatable> locatables, boolean useFloorChecks, boolean pressureReliable, double timeDiff) {
        List<? extends Locatable> positions = subMap.convertLocations(locatables);
        hasUsableWifi = RadioMap.hasUsableWifi(positions);

        // Check if a global reinit should be done
        if (settings.globalReinit) {
            // A threshold of negative infinity accepts any finite score. The health state is reset
            // and GLOBAL_REINIT is returned whatever tryReinit reports.
            tryReinit(particles, positions, subMap.matchPositions(positions), Double.NEGATIVE_INFINITY);
            healthState.reset();
            return UpdateResult.GLOBAL_REINIT;
        } else {
            // Update the counter
            healthState.applyUpdate(pressureReliable, timeDiff);
            // Update the weights
            UpdateResult result;
            // Weights are only computed from at least one position, so scoreOf never divides by
            // zero observations here.
            if (hasUsableWifi && !positions.isEmpty()) {
                double[] weights = subMap.getWeights(positions, particles.positions);
                double score = scoreOf(weights, positions.size(), particles.size());
                if (score > settings.updateThreshold) {
                    particles.setWeights(weights);
                    particles.resample();
                    // Count the successful update towards the upper bound
                    healthState.counter = Math.min(healthState.upperBound, ++healthState.counter);
                    // verified latches true once the counter reaches the upper bound; only reset()
                    // clears it.
                    healthState.verified = healthState.verified || healthState.counter >= healthState.upperBound;
                    result = UpdateResult.STANDARD_UPDATE;
                } else {
                    boolean reinit = false;
                    // Local reinit needs at least localReinitMinCount observations. Candidates are
                    // refined from the current particles and must beat the same threshold as a
                    // standard update.
                    if (settings.localReinitEnabled && positions.size() >= settings.localReinitMinCount) {
                        List<NetworkPosition> newPositions = subMap.refinePositions(particles.positions);
                        reinit = tryReinit(particles, positions, newPositions, settings.updateThreshold);
                    }
                    if (reinit) {
                        result = UpdateResult.LOCAL_REINIT;
                    } else {
                        // Update of particles has not been successful
                        healthState.counter = Math.max(healthState.lowerBound, --healthState.counter);
                        // Consider pressure reliability; a healthy filter is not reinitialized
                        boolean healthy = healthState.isPressureReliable
                                ? healthState.counter > healthState.lowerBound
                                        && !(healthState.timeDiff > settings.pressureTimeDiffLimit)
                                : healthState.counter > healthState.lowerBound
                                        && !(healthState.timeDiff > settings.wifiTimeDiffLimit);
                        // Healthy means the counter is still above its floor and the last time
                        // difference is within the limit for the active source. A NaN timeDiff
                        // passes, because the comparison is negated.
                        if (healthy) {
                            result = UpdateResult.NO_UPDATE_HEALTHSTATE;
                        } else if (useFloorChecks && positions.size() >= settings.localReinitMinCount) {
                            // 3D floor level detection
                            if (subMap.isMultiFloor() && settings.floorReinitEnabled
                                    && tryReinit(particles, positions, subMap.snapPositions(particles.positions), settings.floorReinitThreshold)) {
                                healthState.reset(); // trust wifi results after floor change detection
                                result = UpdateResult.FLOOR_REINIT;
                            // Global reinit. Resets the filter
                            } else if (settings.globalReinitEnabled
                                    && tryReinit(particles, positions, subMap.matchPositions(positions), settings.globalReinitThreshold)) {
                                healthState.reset(); // Trust accepted wifi results.
                                result = UpdateResult.GLOBAL_REINIT;
                            } else {
                                result = UpdateResult.NO_UPDATE;
                            }
                        } else {
                            // Floor and global reinit are skipped when floor checks are off or
                            // there are too few observations.
                            result = UpdateResult.NO_UPDATE_NAVFILTER;
                        }
                    }
                }
            } else {
                // The counter was only clamped to its bounds by applyUpdate and is otherwise
                // unchanged.
                result = UpdateResult.NO_USED_WIFI;
            }
            return result;
        }
    }

    /**
     * Tries to reinitialize the particle set with the specified positions.
     *
     * @param particles
     * @param oldPositions
     * @param newPositions
     * @param newThreshold
     * @return true if the reinitialization was successful
     */
    boolean tryReinit(final ParticleSet particles, final List<? extends Locatable> oldPositions, final List<NetworkPosition> newPositions, double newThreshold) {
        boolean result = false;
        // Calculate new weights and normalize observation likelihoods
        double[] newWeights = subMap.getWeights(oldPositions, newPositions);
        double score = scoreOf(newWeights, oldPositions.size(), particles.size());
        // Particles are replaced only when the score is strictly above the threshold; otherwise
        // the set is left untouched.
        if (score > newThreshold) {
            particles.setPositions(newPositions, newWeights);
            result = true;
        }
        return result;
    }
}
