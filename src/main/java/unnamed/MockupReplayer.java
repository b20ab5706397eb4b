package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Replays a list of recorded location states to simulate a navigation scenario.
 */
public final class MockupReplayer {
	private int periodMillis;
	private TimerTask replayTask;
	private Timer timer;
	private final List replayPositions;

	final SLIndoorLocationManager locationManager;
	// advanced by ReplayStep
	int replayIndex;

	/**
	 * Constructs a replayer with the supplied manager and location data to replay.
	 *
	 * @param setPositionManager where to replay
	 * @param positions the list of recorded location data
	 * @param replayPeriodSeconds the interval between replayed entries, in seconds
	 */
	public MockupReplayer(SLIndoorLocationManager setPositionManager, List positions, double replayPeriodSeconds) {
		locationManager = setPositionManager;
		replayPositions = positions;
		replayIndex = 0;
		// Seconds to milliseconds, truncated: 0.25 gives 250. Timer.scheduleAtFixedRate rejects a
		// period of zero or less, so values below 0.001 make startMockup throw.
		periodMillis = (int)(1000 * replayPeriodSeconds);
        replayTask = new ReplayTask(this, setPositionManager, positions);
	}

	/**
	 * Start replaying recorded data. If nothing is running and loading has finished, the replay timer is started;
	 * while loading, the mockup is queued instead.
	 *
	 * @param phase the current navigation phase
	 * @return the next navigation phase
	 */
	public final synchronized NavigationPhase startMockup(NavigationPhase phase) {
		if (!phase.isNavigating()) {
			if (phase.isNotLoading()) {
				timer = new Timer();
				replayTask = new ReplayTask(this, locationManager, replayPositions);
				// The first entry is replayed immediately, then every periodMillis; fixed-rate
				// scheduling runs late executions back to back to catch up.
				timer.scheduleAtFixedRate(replayTask, 0, periodMillis);
				phase = NavigationPhase.MOCKUP_STARTED;
			} else if (phase.equals(NavigationPhase.LOADING)) {
				phase = NavigationPhase.LOADING_MOCKUP_TO_BE_STARTED;
			}
		}

		return phase;
	}

	/**
	 * Stop replaying recorded data.
	 *
	 * @param phase the current navigation phase
	 * @return the next navigation phase
	 */
	public final synchronized NavigationPhase stopMockup(NavigationPhase phase) {
		// Any other phase is returned unchanged, including IDLE and NAVIGATION_STARTED.
		if (timer != null && phase.equals(NavigationPhase.MOCKUP_STARTED)) {
			timer.cancel();
			phase = NavigationPhase.IDLE;
		} else if (phase.equals(NavigationPhase.LOADING_MOCKUP_TO_BE_STARTED)) {
			// A queued mockup is dropped by returning to plain LOADING.
			phase = NavigationPhase.LOADING;
		}

		return phase;
	}
}
