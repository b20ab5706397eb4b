/*
 * Queued by MapLoadTask through manager.a_25 when loading throws SLIncompatibleVersionException.
 * No manager start task is queued in that case.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;

final class VersionErrorReporter implements Runnable {
    private MapLoadTask loader;
    private SLIncompatibleVersionException exception;

    VersionErrorReporter(MapLoadTask startFrom, SLIncompatibleVersionException catchFrom) {
        this.loader = startFrom;
        this.exception = catchFrom;
    }

    @Override
    public final void run() {
        // The exception's type is dropped here, and only its message reaches
        // SLIndoorLocationManager.a.
        SLIndoorLocationManager.a(loader.manager, exception.getMessage());
    }
}
