package unnamed;

/**
 * Sets state for the correct weighting and update strategy
 */
public final class UpdateStrategySelector {

    /**
     * Selects the update strategy depending on {@link Settings2}.
     */
    UpdateStrategy strategy;

    /**
     * The shared singleton is read on every selectStrategy call, so a change made at runtime is
     * seen on the next call.
     */
    private Settings2 settings = Settings2.getInstance();

    /**
     * Stores the linked sub map.
     */
    private NetworkMap subMap;

    /**
     * Stores the last used configuration.
     */
    private UpdateType lastUpdateType;

    /**
     * Initializes the selector with the specified sub map to be used.
     *
     * @param subMap
     */
    public UpdateStrategySelector(NetworkMap subMap) {
        this.subMap = subMap;
        lastUpdateType = null;
        // lastUpdateType is null here, so a strategy is always built and strategy is never null
        // after construction.
        selectStrategy();
    }

    /**
     * Creates a new strategy instance if the update type configurations is not equal to the last set configuration.
     * This allows to change the update strategy dynamically during runtime.
     */
    void selectStrategy() {
        // Create new UpdateStrategy depending on current settings
        if (lastUpdateType == null || !lastUpdateType.equals(settings.updateType)) {
            switch (settings.updateType) {
                // Any type without its own case falls through to the heading-and-distance
                // strategy.
                default:
                case HEADING_AND_DISTANCE_DEPENDENT_UPDATE:
                    strategy = new HeadingAndDistanceUpdate(subMap);
                    break;

                case HEADING_DEPENDENT_UPDATE:
                    strategy = new HeadingDependentUpdate(subMap);
                    break;

                case HEADING_DEPENDENT_UPDATE_SOFT_DEAD_END:
                    strategy = new HeadingDependentSoftDeadEndUpdate(subMap);
                    break;

                case IGNORE_HEADING_UPDATE:
                    strategy = new IgnoreHeadingUpdate(subMap);
                    break;
            }
            // Remembered for the comparison made at the start of the next call.
            lastUpdateType = settings.updateType;
        }
    }
}
