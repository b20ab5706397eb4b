/*
 * Queued by MapLoadTask through manager.a_25 when loading throws SLIndoorLocationException, which
 * includes the case where no map_version row matches the key and type.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.type.SLIndoorLocationException;

final class LocationErrorReporter implements Runnable {
    private MapLoadTask loader;
    private SLIndoorLocationException exception;

    LocationErrorReporter(MapLoadTask startFrom, SLIndoorLocationException catchFrom) {
        this.loader = startFrom;
        this.exception = catchFrom;
    }

    @Override
    public final void run() {
        // Only the message goes to SLIndoorLocationManager.a, not the exception.
        SLIndoorLocationManager.a(loader.manager, exception.getMessage());
    }
}
