/*
 * Queued by MapLoadTask through manager.a_25 when loading throws ClientProtocolException. That
 * catch sits before the IOException one, so IoErrorReporter never receives these.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;

import org.apache.http.client.ClientProtocolException;

final class NetworkErrorReporter implements Runnable {
    private MapLoadTask loader;
    private ClientProtocolException exception;

    NetworkErrorReporter(final MapLoadTask startFrom, final ClientProtocolException catchFrom) {
        this.loader = startFrom;
        this.exception = catchFrom;
    }

    @Override
    public final void run() {
        // Same forwarding as the other error reporters, with only the message passed on.
        SLIndoorLocationManager.a(loader.manager, exception.getMessage());
    }
}
