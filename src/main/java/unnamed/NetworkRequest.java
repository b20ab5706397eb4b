package unnamed;

import android.content.Context;
import android.os.Handler;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Base class for network requests. Derived classes should implement a method to handle server response, a method to build the request body, and a method to return the request URL.
 */
public abstract class NetworkRequest<T> extends RequestBase {
    /**
     * RequestRunnable uses this context for the connectivity check and the stored auth token.
     */
    protected Context context;
    protected RequestListener listener;
    /**
     * new Handler() binds to the Looper of the constructing thread, so listener callbacks run on
     * that thread. Constructing a request on a thread without a Looper throws.
     */
    private Handler handler;

    /**
     * Constructs a request within the given context.
     *
     * @param setContext the context for the request
     */
    public NetworkRequest(Context setContext) {
        handler = new Handler();
        context = setContext;
    }

    /**
     * Returns the URL for this request.
     *
     * @return the request URL
     * @throws MalformedURLException if the URL could not be constructed
     */
    public abstract URL getUrl() throws MalformedURLException;

    /**
     * Builds the request body.
     *
     * @return the request body
     * @throws JsonWriteException if a JSON request could not be constructed
     * @throws IOException        if an error occurred creating the request body
     */
    public abstract String buildRequestBody() throws JsonWriteException, IOException;

    /**
     * Parse server response to the request.
     *
     * @param conn connection that was used to execute the request
     * @throws IOException                       if a reading error has occurred
     * @throws SLIndoorLocationException         if an application-specific error has occurred
     * @throws SLIncompatibleVersionException if the server and SDK versions are not compatible
     */
    public abstract void handleResponse(HttpURLConnection conn) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException;

    /**
     * Callbacks are posted rather than called directly, so the listener runs on the handler's
     * thread even when this is called from the request thread. Nothing is posted without a
     * listener.
     */
    protected final void notifyError(String reason) {
        if (listener != null) {
            handler.post(new ErrorNotifier(this, reason));
        }

    }

    protected final void notifySuccess() {
        if (listener != null) {
            handler.post(new CompletionNotifier(this));
        }

    }

    protected final void notifyUnauthorized() {
        if (listener != null) {
            handler.post(new UnauthorizedNotifier(this));
        }

    }

    public final void setListener(RequestListener setListener) {
        // The listener can change between a post and its execution, so the notifiers check it
        // again when they run.
        listener = setListener;
    }
}
