/*
 * A timer task that, on every tick, hands a ReplayStep for its owner to the location manager's
 * a_25 by calling post, instead of running the step on the timer's own thread.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;

import java.util.List;
import java.util.TimerTask;

/**
 * Timer task for replaying recorded data.
 */
final class ReplayTask extends TimerTask {
	/**
	 * Gives ReplayStep access to the shared replayIndex and the location manager.
	 */
	final MockupReplayer owner;
	final List positions;

	ReplayTask(MockupReplayer setOwner, SLIndoorLocationManager setPositionManager, List setPositions) {
		owner = setOwner;
		positions = setPositions;
	}

	@Override
	public final void run() {
		owner.locationManager.a_25.post(new ReplayStep(this));
	}
}
