/*
 * Queued by MapLoadTask through manager.a_25 when its load throws an IOException, so the error is
 * reported after run returns.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;

import java.io.IOException;

final class IoErrorReporter implements Runnable {
    private MapLoadTask loader;
    private IOException exception;

    IoErrorReporter(MapLoadTask startFrom, IOException catchFrom) {
        this.loader = startFrom;
        this.exception = catchFrom;
    }

    @Override
    public final void run() {
        // getMessage can be null if the exception carries no message.
        SLIndoorLocationManager.a(loader.manager, exception.getMessage());
    }
}
