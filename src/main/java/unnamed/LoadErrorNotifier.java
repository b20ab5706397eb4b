package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;

/**
 * Instances of LoadErrorNotifier are used to notify the listener of an error while loading the manager.
 */
public final class LoadErrorNotifier implements Runnable {
    private SLIndoorLocationManagerListener listener;

    private String message;

    /**
     * Constructor for an instance of LoadErrorNotifier.
     * @param forLoader - unused.
     * @param toNotify - the listener to notify
     * @param error - the error message to notify the listener with.
     */
    public LoadErrorNotifier(final SLIndoorLocationManager forLoader, final SLIndoorLocationManagerListener toNotify, final String error) {
        // The message may be null, for example from an exception without one; it is passed along
        // as is.
        listener = toNotify;
        message = error;
    }

    @Override
    public final void run() {
        // The message is delivered unchanged; a null listener fails only at this call.
        listener.errorWhileLoadingManager(message);
    }
}
