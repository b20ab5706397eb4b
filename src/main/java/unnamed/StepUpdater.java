package unnamed;

/**
 * Moves the particles with each step and over time.
 */
public final class StepUpdater {

    /** Spread of a step's length, as a share of it. */
    private static final double STEP_NOISE = 0.2;

    private final NetworkMap networkMap;
    private final UpdateStrategySelector selector;
    UpdateStrategy strategy;

    public StepUpdater(NetworkMap map) {
        networkMap = map;
        selector = new UpdateStrategySelector(map);
        strategy = selector.strategy;
    }

    void selectStrategy() {
        selector.selectStrategy();
        strategy = selector.strategy;
    }

    /**
     * Moves every particle by the part of the step along its link, with noise.
     */
    void update(ParticleSet particles, StepVector step) {
        double mapHeading = networkMap.getGeoRef().relativeOrientation(step.heading);
        for (int i = 0; i < particles.size(); i++) {
            NodeLink link = networkMap.getLink(particles.get(i).linkId);
            double along = step.length * Math.cos(mapHeading - link.getHeading());
            strategy.moveAlong(particles, i, along + RandomSource.gaussian(0.0, STEP_NOISE * step.length));
        }
    }
}
