package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.type.SLLocationState;

/**
 * Task to execute a single replay step.
 */
final class ReplayStep implements Runnable {
	private ReplayTask task;

	ReplayStep(ReplayTask setTask) {
		task = setTask;
	}

	@Override
	public final void run() {
		// The owner's index is shared across steps, so entries replay in list order. An empty list
		// throws here on the first step.
		SLLocationState state = (SLLocationState)task.positions.get(task.owner.replayIndex);
		SLIndoorLocationManager.updateLocation(task.owner.locationManager, state.getLocation(), state.getUncertaintyRadius(), state.getStatus());
		task.owner.replayIndex++;

		// wrap around to replay the list again
		if (task.owner.replayIndex >= task.positions.size()) {
			task.owner.replayIndex = 0;
		}
	}
}
