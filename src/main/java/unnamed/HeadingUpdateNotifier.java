package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;
import com.galtanor.slutilities.type.SLHeadingStatus;

/**
 * Instances of HeadingUpdateNotifier are used to notify the listener of a new heading.
 */
public final class HeadingUpdateNotifier implements Runnable {

    private SLIndoorLocationManagerListener listener;

    private double heading;

    private SLHeadingStatus status;

    /**
     * Constructor for an instance of HeadingUpdateNotifier.
     *
     * @param forLoader - unused.
     * @param toNotify  - the listener to notify
     * @param h         - the heading itself.
     * @param stat      - the status of the heading.
     */
    public HeadingUpdateNotifier(final SLIndoorLocationManager forLoader,
                                 final SLIndoorLocationManagerListener toNotify,
                                 final double h,
                                 final SLHeadingStatus stat) {
        // The listener is not checked for null here, so a null listener fails only later, in
        // run().
        listener = toNotify;
        heading = h;
        status = stat;
    }

    @Override
    public final void run() {
        // The heading and status are delivered unchanged, exactly as they were given to the
        // constructor.
        listener.didUpdateHeading(heading, status);

    }
}
