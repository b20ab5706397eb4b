/*
 * Estimates an indoor position with a particle set placed on a network of links. A step moves the
 * particles by one step length along the heading, after resampling. Wifi or beacon batches first
 * drop stale samples, then apply a time-based motion, then run a radio-map update, and that
 * update's result sets the reported status. Both paths end in updateLocation, which takes the
 * weighted mean, can smooth it, and reports it to the listener. Shared state such as the
 * particles, heading, floorCounter, status and updateCount ties the paths together. start() must
 * register the sensors before any callbacks arrive.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class NavigationFilter implements LocationFilter, VerticalMotionListener, MeasurementListener, ScanListener, HeadingListener, StepListener {

    private static final Settings2 settings = Settings2.getInstance();

    /**
     * Time of the previous radio batch, in seconds. The value -1 means no batch has been seen yet.
     */
    private double lastTimestamp;

    /**
     * Result of the most recent radio update; updateLocation uses it to hold back output after a
     * reinitialisation.
     */
    private UpdateResult wifiState;

    /**
     * Floor of the last reported position. It is the base from which floorCounter shifts are
     * resolved.
     */
    private FloorNr floor;

    private FilterListener listener;

    protected final NetworkMap environment;

    private ParticleSet particles;

    private final HeadingFilter positionFilter;
    private final StepCounter stateFilter;

    private StepUpdater stepUpdater;

    private UpdateStrategySelector beaconUpdater;

    private StateUpdater wifiUpdater;

    /**
     * Counts steps since the last STANDARD_UPDATE. It starts at stepsUntilUnconfirmed, so a later
     * CONFIRMED status decays on the very next step unless wifi resets it.
     */
    private int updateCount;

    private SLLocationStatus status;

    private LambdaSmoother smoother;

    private double heading;

    private VerticalMotionDetector motionDetector;

    /**
     * Maps each radio source to the age it had in the previous batch, and is used to reject
     * samples whose age jumps too far or too little.
     */
    private Map<Quantity, Double> lastSeenTimes;

    private boolean running;

    /**
     * Net floor change reported by the vertical motion detector. It is cleared only once a radio
     * update has taken it into account.
     */
    int floorCounter;

    public NavigationFilter(NetworkMap environment) {
        this(environment, settings.particleCount);
    }

    /**
     * Builds all updaters on the same map and points the heading filter at the network's reference
     * location. Unlike the step counter, the vertical motion detector gets no listener here.
     */
    private NavigationFilter(final NetworkMap environment, final int particles) {
        lastTimestamp = -1;
        updateCount = settings.stepsUntilUnconfirmed;
        status = SLLocationStatus.NO_LOCATION_AVAILABLE;
        wifiState = UpdateResult.NO_USED_WIFI;
        running = false;
        this.environment = environment;
        this.particles = new ParticleSet(particles, environment.getStartPositions());
        this.wifiUpdater = new StateUpdater(environment);
        this.beaconUpdater = new UpdateStrategySelector(environment);
        this.stepUpdater = new StepUpdater(environment);
        StepVector displacement = new StepVector(0, 0);
        heading = 0;
        floorCounter = 0;
        lastSeenTimes = new HashMap<Quantity, Double>();
        SLCoordinate2D target = environment.getGeoRef().networkLocation;
        stateFilter = new StepCounter();
        stateFilter.listener = this;
        positionFilter = new HeadingFilter(environment.isSubPath());
        positionFilter.updateFromCoordinate(target);
        positionFilter.headingListener = this;
        motionDetector = new VerticalMotionDetector();
        smoother = new LambdaSmoother();
    }

    private SLMotionType currentMotionType() {
        return motionTypeFor(stateFilter.walkingState.getState(), motionDetector.getVerticalMotion());
    }

    /**
     * Takes the weighted mean of the particle coordinates as the position and the square root of
     * the weighted mean squared distance from it as the uncertainty. For example, weights 1 and 3
     * at x 0 and x 4 give x = 3 and sigma = sqrt(0.25*9 + 0.75*1) ≈ 1.73. Needs at least one
     * particle, because FloorList.get(pos) is read afterwards.
     */
    private PositionEstimate estimatePosition() {
        NavigationFilter theMap = this;
        List<NetworkPosition> positions = particles.positions;
        double[] weights = particles.weights;
        int n = weights.length;
        double x = 0;
        double y = 0;
        double[] xVector = new double[n];
        double[] yVector = new double[n];
        List<FloorNr> FloorList = new ArrayList<FloorNr>();
        List<Double> FloorCount = new ArrayList<Double>();
        double sum = TimeSource.sum(weights);
        // A zero weight sum is replaced by a tiny positive value so that the divisions below stay
        // finite.
        if (sum <= 0) {
            sum = 0.000001;
        }
        for (int i = 0; i < n; i++) {
            LinkedPosition position = theMap.environment.getPositionWithLength(positions.get(i));
            x += weights[i] / sum * position.getX();
            y += weights[i] / sum * position.getY();
            // Adds up the normalised weight of each floor so the floor with the most probability
            // mass can be chosen below.
            if (FloorList.contains(position.getFloorNr())) {
                int pos = FloorList.indexOf(position.getFloorNr());
                FloorCount.set(pos, FloorCount.get(pos) + (weights[i] / sum));
            } else {
                FloorList.add(position.getFloorNr());
                FloorCount.add(Double.valueOf(weights[i]) / sum);
            }
            xVector[i] = position.getX();
            yVector[i] = position.getY();
        }
        double sigma = 0;
        for (int i = 0; i < n; i++) {
            double dx = xVector[i] - x;
            double dy = yVector[i] - y;
            sigma += (dx * dx + dy * dy) * (weights[i] / sum);
        }
        sigma = Math.sqrt(sigma);

        // Only a strictly larger total replaces the current choice, so on a tie the floor seen
        // first wins. If every total is 0, index 0 is kept.
        int pos = 0;
        double max = 0.0;
        for (int i = 0; i < FloorList.size(); i++) {
            double currentMax = FloorCount.get(i);
            FloorNr currentFloor = FloorList.get(i);

            if (currentMax > max && !currentFloor.equals(-100)) {
                pos = i;
                max = currentMax;
            }
        }
        FloorNr count = FloorList.get(pos);
        PositionEstimate p = new PositionEstimate(new LinkedPosition(new FloorPoint(x, y, count), 0), sigma);
        // The map-relative heading is converted by 180/π, so the estimate carries it in degrees.
        double headingToRadians = theMap.environment.getGeoRef().relativeOrientation(heading) * 180 / Math.PI;
        return new PositionEstimate(p.getX(), p.getY(), p.getFloorNr(), headingToRadians, p.getUncertainty());
    }

    /**
     * Sub-path maps and FilterMode NONE use the raw particle estimate. LAMBDA_FILTER blends it
     * with the previous output, except in the reset cases.
     */
    private void updateLocation(LocationUpdate updateSource) {
        NavigationFilter theMap = this;
        PositionEstimate position;

        if (!theMap.environment.isSubPath()) {
            switch (settings.filterMode) {
                case NONE:
                    position = this.estimatePosition();
                    break;
                case LAMBDA_FILTER:
                    LambdaSmoother smoother = this.smoother;
                    PositionEstimate rawPosition = this.estimatePosition();
                    SLMotionType motionState = currentMotionType();

                    // The first estimate seeds the smoother. While resetCountdown is above zero,
                    // raw estimates pass through unchanged.
                    if (smoother.current == null) {
                        smoother.current = rawPosition;
                    } else if (smoother.resetCountdown > 0) {
                        smoother.resetCountdown--;
                        smoother.current = rawPosition;
                    } else if (!smoother.current.getFloorNr().equals(rawPosition.getFloorNr())) {
                        // Reset filter when the floor changes
                        smoother.current = rawPosition;
                        // A floor change or a jump beyond maxJumpDistance restarts smoothing from
                        // the raw estimate, and the following resetSteps updates pass through
                        // unblended.
                        smoother.resetCountdown = smoother.config.resetSteps;
                    } else if (smoother.current.distanceTo((Coordinate) rawPosition) > smoother.config.maxJumpDistance) {
                        // Reset filter when distance is to large
                        smoother.current = rawPosition;
                        smoother.resetCountdown = smoother.config.resetSteps;
                    } else {
                        // Standing uses standingLambda, walking, stair and escalator use
                        // movingLambda, and any other motion type blends with weight 1.
                        switch (motionState) {
                            case STANDING:
                                smoother.current = smoother.blend(rawPosition, smoother.config.standingLambda);
                                break;
                            case WALKING:
                                smoother.current = smoother.blend(rawPosition, smoother.config.movingLambda);
                                break;
                            case STAIR:
                                smoother.current = smoother.blend(rawPosition, smoother.config.movingLambda);
                                break;
                            case ESCALATOR:
                                smoother.current = smoother.blend(rawPosition, smoother.config.movingLambda);
                                break;
                            default:
                                smoother.current = smoother.blend(rawPosition, 1);
                                break;
                        }
                    }
                    position = smoother.current;
                    break;
                default:
                    position = this.estimatePosition();
                    break;
            }
        } else {
            position = this.estimatePosition();
        }

        SLCoordinate3D outPos = theMap.environment.getGeoRef().toGeoCoordinate3D(position);
        floor = outPos.getFloorNr();
        // Output is suppressed after a global or local wifi reinitialisation unless
        // alwaysReportPosition or reportDuringReinit is set. The floor field is still updated in
        // either case.
        boolean suppressOutputAfterWifiReinit = wifiState.equals(UpdateResult.GLOBAL_REINIT) || wifiState.equals(UpdateResult.LOCAL_REINIT);

        if (listener != null && (settings.alwaysReportPosition || settings.reportDuringReinit || !suppressOutputAfterWifiReinit)) {
            listener.onPositionUpdated(outPos, position.getUncertainty(), status, updateSource);
            listener.onMotionTypeChanged(currentMotionType());
        }
    }

    /**
     * Removes outdated samples from the caller's list in place, so the list passed in is modified.
     */
    private void updateWithWifi(List<? extends Locatable> samples) {
        NavigationFilter theMap = this;
        List<Locatable> outdatedBeacons = new ArrayList<Locatable>();
        Map<Quantity, Double> newBeaconTimes = new HashMap<Quantity, Double>();
        for (Locatable beacon : samples) {
            Double lastSeen = lastSeenTimes.get(beacon.getQuantity());
            // A sample is rejected if it is older than maxSampleAge, or if its age changed since
            // the previous batch by more than maxAgeIncrease or by less than minAgeIncrease.
            if (beacon.getAge() > settings.maxSampleAge) {
                outdatedBeacons.add(beacon);
            } else if (lastSeen != null && beacon.getAge() - lastSeen > settings.maxAgeIncrease) {
                outdatedBeacons.add(beacon);
            } else if (lastSeen != null && beacon.getAge() - lastSeen < settings.minAgeIncrease) {
                outdatedBeacons.add(beacon);
            }
            // Ages are recorded even for rejected samples, and the whole map is replaced each
            // batch, so sources missing from this batch lose their history.
            newBeaconTimes.put(beacon.getQuantity(), beacon.getAge());
        }
        samples.removeAll(outdatedBeacons);
        lastSeenTimes = newBeaconTimes;
        MeasurementSources activeUpdateStrategy = settings.measurementSources;

        boolean dataAccepted = activeUpdateStrategy.usesBeacons() || activeUpdateStrategy.usesWifi();
        if (dataAccepted && !samples.isEmpty()) {

            // The first sample's timestamp is treated as nanoseconds and converted to seconds.
            long time = samples.get(0).getTimestamp();

            // On the first batch lastTimestamp is set to this batch's time, so timeInt is 0 and
            // the time-based motion below has nothing to apply.
            if (theMap.lastTimestamp <= 0) {
                theMap.lastTimestamp = time / 1e9;
            }
            double timestamp = time / 1e9;
            double timeInt = timestamp - theMap.lastTimestamp;
            theMap.lastTimestamp = timestamp;
            theMap.stepUpdater.selectStrategy();
            // The time-based update is applied with three times the elapsed seconds.
            theMap.stepUpdater.strategy.apply(theMap.particles, 3.0 * timeInt);
            UpdateResult updateResult = null;
            if (settings.floorChangeDetection) {
                // A pending floor change is handled only when the detector is active and the map
                // has more than one floor.
                if (settings.floorChangeDetection && theMap.motionDetector.isActive() && theMap.floorCounter != 0 && theMap.environment.isMultiFloor()) {
                    FloorNr nextFloor = theMap.environment.shiftFloor(floor, theMap.floorCounter);
                    // More than 3 floors of pending change forces a global update, and the counter
                    // is cleared only if that update actually reinitialised globally.
                    if (Math.abs(theMap.floorCounter) > 3) {
                        updateResult = theMap.wifiUpdater.update(theMap.particles, samples, true, false, timeInt);
                        if (updateResult.equals(UpdateResult.GLOBAL_REINIT)) {
                            theMap.floorCounter = 0;
                        }
                    } else if (theMap.environment.hasFloor(nextFloor)) {
                        // When the target floor exists, the known samples are first tried against
                        // that floor's positions. For example, floor 2 with floorCounter 1 targets
                        // shiftFloor(2, 1). A failed try falls back to a normal update.
                        StateUpdater wifiUpdater = theMap.wifiUpdater;
                        List knownSamples = wifiUpdater.subMap.convertLocations(samples);
                        wifiUpdater.hasUsableWifi = RadioMap.hasUsableWifi(knownSamples);
                        if (wifiUpdater.hasUsableWifi && !knownSamples.isEmpty()) {
                            // If the known samples match the target floor's positions past the
                            // threshold, the health state is reset and the result is
                            // FLOOR_CHANGE_DETECTION_REINIT.
                            if (wifiUpdater.tryReinit(theMap.particles, knownSamples, wifiUpdater.subMap.getPositionsOnFloor(nextFloor), wifiUpdater.settings.floorChangeThreshold)) {
                                wifiUpdater.healthState.reset();
                                updateResult = UpdateResult.FLOOR_CHANGE_DETECTION_REINIT;
                            } else {
                                updateResult = wifiUpdater.update(theMap.particles, samples, true, true, timeInt);
                            }
                        } else {
                            updateResult = UpdateResult.NO_USED_WIFI;
                        }

                        // Only a floor-change reinit or a standard update consumes the counter.
                        // Other results keep it, so the next batch retries the floor change.
                        if (updateResult.equals(UpdateResult.FLOOR_CHANGE_DETECTION_REINIT)) {
                            theMap.floorCounter = 0;
                        } else if (updateResult.equals(UpdateResult.STANDARD_UPDATE)) {
                            theMap.floorCounter = 0;
                        }
                    } else {
                        // The target floor does not exist, so the pending change is dropped after
                        // a plain update.
                        updateResult = theMap.wifiUpdater.update(theMap.particles, samples, true, false, timeInt);
                        theMap.floorCounter = 0;
                    }

                } else if (settings.floorChangeDetection && theMap.motionDetector.isActive() && theMap.environment.isMultiFloor()) {

                    // Global updates are switched off while an up or down floor change is in
                    // progress.
                    boolean globalWifiUpdates = !(theMap.motionDetector.getFloorChangeState().equals(FloorChangeState.DOWN_CHANGE_IN_PROGRESS) || theMap.motionDetector.getFloorChangeState().equals(FloorChangeState.UP_CHANGE_IN_PROGRESS));
                    updateResult = theMap.wifiUpdater.update(theMap.particles, samples, globalWifiUpdates, true, timeInt);

                } else {
                    updateResult = theMap.wifiUpdater.update(theMap.particles, samples, true, motionDetector.isActive(), timeInt);
                }

            } else {
                updateResult = theMap.wifiUpdater.update(theMap.particles, samples, true, false, timeInt);
            }

            wifiState = updateResult;
            // STANDARD_UPDATE confirms the position and restarts the step count, NO_USED_WIFI
            // reports no location, and every other result is unconfirmed.
            switch (wifiState) {
                case STANDARD_UPDATE:
                    updateCount = 0;
                    status = SLLocationStatus.CONFIRMED;
                    break;

                case NO_USED_WIFI:
                    status = SLLocationStatus.NO_LOCATION_AVAILABLE;
                    break;

                default:
                    status = SLLocationStatus.UNCONFIRMED;
                    break;
            }

            updateLocation(LocationUpdate.WIFI);
        }
    }

    /**
     * Combines the walking state with the vertical motion code. Codes other than 1, 2 and 3 fall
     * back to the plain walking-state type. Running with code 3 gives STAIR rather than ELEVATOR,
     * and any walking state not listed gives UNKNOWN.
     */
    public static SLMotionType motionTypeFor(WalkingState stepState, int cDState) {
        SLMotionType motionType = SLMotionType.UNKNOWN;
        if (stepState.equals(WalkingState.STANDING)) {
            switch (cDState) {
                case 1:
                    motionType = SLMotionType.STANDING;
                    break;
                case 2:
                    motionType = SLMotionType.ESCALATOR;
                    break;
                case 3:
                    motionType = SLMotionType.ELEVATOR;
                    break;
                default:
                    motionType = SLMotionType.STANDING;
                    break;
            }
        } else if (stepState.equals(WalkingState.WALKING)) {
            switch (cDState) {
                case 1:
                    motionType = SLMotionType.WALKING;
                    break;
                case 2:
                    motionType = SLMotionType.STAIR;
                    break;
                case 3:
                    motionType = SLMotionType.ELEVATOR;
                    break;
                default:
                    motionType = SLMotionType.WALKING;
                    break;
            }
        } else if (stepState.equals(WalkingState.RUNNING)) {
            switch (cDState) {
                case 1:
                    motionType = SLMotionType.RUNNING;
                    break;
                case 2:
                    motionType = SLMotionType.STAIR;
                    break;
                case 3:
                    motionType = SLMotionType.STAIR;
                    break;
                default:
                    motionType = SLMotionType.WALKING;
                    break;
            }
        } else if (stepState.equals(WalkingState.UNKNOWN)) {
            switch (cDState) {
                case 1:
                    motionType = SLMotionType.UNKNOWN;
                    break;
                case 2:
                    motionType = SLMotionType.ESCALATOR;
                    break;
                case 3:
                    motionType = SLMotionType.ELEVATOR;
                    break;
                default:
                    motionType = SLMotionType.UNKNOWN;
                    break;
            }
        }

        return motionType;
    }

    @Override
    public final double getHeading() {
        // Returns the heading of the link that holds the most particles, counted by particle
        // number and not by weight. On a tie the link seen first wins. An empty particle set
        // leaves mostMovedPos at -1.
        NavigationFilter theMap = this;
        int mostMovedPos = -1;
        int pos = -1;
        ParticleSet particle = theMap.particles;
        List<LinkId> currentLinks = new ArrayList<LinkId>();
        List<Integer> links = new ArrayList<Integer>();
        int particleCount = particle.size();
        for (int b = 0; b < particleCount; b++) {
            LinkId i = particle.positions.get(b).linkId;
            pos = currentLinks.indexOf(i);

            if (pos != -1) {
                int value = links.get(pos).intValue() + 1;
                links.set(pos, value);
            } else {
                currentLinks.add(i);
                links.add(1);
            }
        }

        int max = -1;
        for (int i = 0; i < links.size(); i++) {
            Integer linkCount = links.get(i);
            if (linkCount.compareTo(max) > 0) {
                max = linkCount;
                mostMovedPos = i;
            }
        }
        LinkId currentLink = currentLinks.get(mostMovedPos);
        double currentLinkHeading = theMap.environment.getLinkHeading(currentLink);
        return currentLinkHeading;
    }

    @Override
    public final SLCoordinate3D getPosition() {
        // Computes a fresh unsmoothed estimate from the particles, so it can differ from the last
        // smoothed report.
        NavigationFilter theMap = this;
        return theMap.environment.getGeoRef().toGeoCoordinate3D(theMap.estimatePosition());
    }

    @Override
    public final void clearListener() {
        this.listener = null;
    }

    protected final void notifyMotionChanged(double meanFrequency) {
        NavigationFilter theMap = this;
        if (theMap.listener != null) {
            theMap.listener.onMotionTypeChanged(this.currentMotionType());
            if (theMap.listener != null) {
            }
        }
    }

    @Override
    public final void setListener(FilterListener l) {
        this.listener = l;
    }

    @Override
    public final boolean isReady() {
        NavigationFilter theMap = this;
        // Ready means the wifi updater has found usable wifi in a batch.
        return theMap.wifiUpdater.hasUsableWifi;
    }

    @Override
    public final double getAccuracy() {
        NavigationFilter theMap = this;
        return theMap.estimatePosition().getUncertainty();
    }

    @Override
    public final void start() {
        NavigationFilter theMap = this;
        SensorDispatcher.register(theMap.positionFilter);
        theMap.stateFilter.register();
        theMap.motionDetector.start();
        // Radio measurements and scans are subscribed to only on routable maps. stop()
        // unsubscribes them without that condition.
        if (theMap.environment.isRoutable()) {
            MeasurementDispatcher.register(theMap);
            ScanDispatcher.register(theMap);
        }
        theMap.running = true;
    }

    protected final void setHeading(double newHeading, SLHeadingStatus status) {
        this.heading = newHeading;
        if (this.listener != null) {
            this.listener.onHeadingChanged(heading, status);
        }
    }

    /**
     * Projects the given position onto the network and scatters every particle along the same link
     * by a Gaussian offset with spread stdDev. Particle weights are not touched here.
     */
    protected final void resetPosition(SLCoordinate3D position, double stdDev) throws SLIndoorLocationException {
        FloorPoint gPosition = this.environment.getGeoRef().toLocalCoordinate(position);
        NetworkPosition lPosition = this.environment.projectPosition(gPosition);

        for (int i = 0; i < this.particles.size(); i++) {
            NetworkPosition rPosition = new NetworkPosition(lPosition.linkId, lPosition.distance + RandomSource.gaussian(0.0, stdDev));
            NetworkMap environment = this.environment;
            NodeId node;

            // While an offset runs past the end of its link, the particle is moved onto a randomly
            // chosen link at the node it overran, until it fits on a link.
            while ((node = environment.getOverflowNode(rPosition)) != null) {
                List<NodeLink> nodeLinks = new ArrayList<NodeLink>(environment.getLinksAtNode(node));
                rPosition = environment.rebasePosition(rPosition, nodeLinks.get(RandomSource.nextInt(nodeLinks.size())).getLinkId(), false);
            }

            particles.set(i, rPosition);
        }
        // A manual reset always leaves the status unconfirmed until a standard radio update
        // confirms it.
        this.status = SLLocationStatus.UNCONFIRMED;
        this.updateLocation(LocationUpdate.MANUAL);
    }

    @Override
    public final boolean isRunning() {
        NavigationFilter theMap = this;
        return theMap.running;
    }

    @Override
    public final void stop() {
        NavigationFilter theMap = this;
        theMap.running = false;
        theMap.stateFilter.unregister();
        SensorDispatcher.unregister(theMap.positionFilter);
        theMap.motionDetector.stop();
        MeasurementDispatcher.unregister(theMap);
        ScanDispatcher.unregister(theMap);
    }

    /**
     * processBeacons and processWifi pass samples on only if their source type is enabled in the
     * settings; updateWithWifi then checks the setting again.
     */
    protected final void processBeacons(List<? extends Locatable> beaconSamples) {
        NavigationFilter theMap = this;
        MeasurementSources activeUpdateStrategy = settings.measurementSources;
        if (activeUpdateStrategy.usesBeacons()) {
            theMap.updateWithWifi(beaconSamples);
        }
    }

    protected final void processWifi(List<LocationSample> wifiSamples) {
        NavigationFilter theMap = this;
        MeasurementSources activeUpdateStrategy = settings.measurementSources;
        if (activeUpdateStrategy.usesWifi()) {
            theMap.updateWithWifi(wifiSamples);
        }
    }

    protected final void onStep() {
        NavigationFilter theMap = this;
        StepVector displacement = new StepVector(settings.stepLength, theMap.heading);
        // The step count rises even when step updates are disabled, so the CONFIRMED timeout can
        // expire on the first enabled step afterwards.
        theMap.updateCount++;
        if (settings.stepUpdateEnabled) {
            // Particles are resampled before they are moved, and only then may the measurement
            // update reweight them.
            theMap.particles.resample();
            theMap.stepUpdater.update(theMap.particles, displacement);
            if (settings.stepMeasurementEnabled) {
                UpdateMode updateMode = settings.updateMode;
                boolean performBeaconUpdate = updateMode.equals(UpdateMode.TIME_AND_MEASUREMENT_UPDATE) || updateMode.equals(UpdateMode.MEASUREMENT_UPDATE_ONLY);
                if (performBeaconUpdate) {
                    theMap.beaconUpdater.selectStrategy();
                    theMap.beaconUpdater.strategy.apply(theMap.particles, displacement);
                }
            }
            // For example, with stepsUntilUnconfirmed 5, CONFIRMED drops to UNCONFIRMED on the
            // fifth step after the last standard radio update.
            if (theMap.updateCount >= settings.stepsUntilUnconfirmed && theMap.status.equals(SLLocationStatus.CONFIRMED)) {
                theMap.status = SLLocationStatus.UNCONFIRMED;
            }
            theMap.updateLocation(LocationUpdate.STEP);
        }
    }

    protected final void notifyMotionState() {
        if (this.listener != null) {
            this.listener.onMotionTypeChanged(this.currentMotionType());
        }
    }

    @Override
    public String toString() {
        NavigationFilter theMap = this;
        String retString = "NavFilter information:\n";
        // The particle set's text is followed directly by the map's text, with no separator
        // between them.
        retString += theMap.particles.toString();
        retString += theMap.environment.toString();
        return retString;
    }
}
