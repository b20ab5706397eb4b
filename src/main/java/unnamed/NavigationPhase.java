package unnamed;

/**
 * Phase of the indoor navigation process.
 */
public enum NavigationPhase {
	/** Loading is in progress. */
	LOADING,
	/** Navigation is queued to start when loading has finished. */
	LOADING_NAVIGATION_TO_BE_STARTED,
	/** The mockup is queued to start when loading has finished. */
	LOADING_MOCKUP_TO_BE_STARTED,
	/** Ready but inactive. */
	IDLE,
	/** The navigation process is active. */
	NAVIGATION_STARTED,
	/** A mockup scenario is being replayed. */
	MOCKUP_STARTED;

	/**
	 * Returns whether the current phase is one of active navigation phases.
	 *
	 * @return true if navigation or mockup is running, otherwise false
	 */
	public final boolean isNavigating() {
		// Mockup replay and live navigation both count as navigating, so startMockup leaves the
		// phase unchanged while either one runs.
		return equals(MOCKUP_STARTED) || equals(NAVIGATION_STARTED);
	}

	/**
	 * Returns whether the current phase is not a loading phase.
	 *
	 * @return true if not a loading phase, otherwise false
	 */
	public final boolean isNotLoading() {
		// Only these three phases count as loading; any new loading phase must be added here or it
		// will be treated as loaded.
		return !equals(LOADING) && !equals(LOADING_NAVIGATION_TO_BE_STARTED) && !equals(LOADING_MOCKUP_TO_BE_STARTED);
	}
}
