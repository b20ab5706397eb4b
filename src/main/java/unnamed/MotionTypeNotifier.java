package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;
import com.galtanor.slutilities.type.SLMotionType;

/**
 * Instances of MotionTypeNotifier are used to notify the listener of a new motion type.
 */
public final class MotionTypeNotifier implements Runnable {
    private SLIndoorLocationManagerListener listener;

    private SLMotionType motionType;

    /**
     * Constructor for an instance of MotionTypeNotifier.
     * @param forLoader - unused.
     * @param toNotify - the listener to notify
     * @param m - the new MotionType.
     */
    public MotionTypeNotifier(final SLIndoorLocationManager forLoader, final SLIndoorLocationManagerListener toNotify, SLMotionType m) {
        // The listener is not checked here; a null listener throws only when run() executes.
        listener = toNotify;
        motionType = m;
    }

    @Override
    public final void run() {
        // The captured motion type is delivered unchanged, even if it is null.
        listener.didUpdateMotionType(motionType);
    }
}
