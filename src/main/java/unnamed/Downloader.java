/*
 * Fetches a resource over HTTP and turns the response body into a T through the subclass's parse.
 * download opens a connection through ServerClient.openConnection with the stored source, the url
 * and the json. It parses the body only on HTTP 200; any other status or any exception prints a
 * stack trace and yields null. An opened connection is disconnected on every path.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public abstract class Downloader<T> {

    private ServerClient source;

    private Downloader(ServerClient source) {
        this.source = source;
    }

    // Package-visible constructor; the second argument is not used.
    Downloader(ServerClient source, byte marker) {
        this(source);
    }

    abstract T parse(InputStream in) throws SLIndoorLocationException, IOException, SLIncompatibleVersionException;

    public final T download(String url, String json) {
        HttpURLConnection connection = null;
        T result = null;

        try {
            connection = ServerClient.openConnection(source, url, json);

            switch (connection.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    InputStream in = connection.getInputStream();
                    try {
                        result = parse(in);
                    } finally {
                        in.close();
                    }
                    break;
                default:
                    // Thrown here so the catch below handles a non-200 status like any other
                    // failure and returns null.
                    throw new SLIndoorLocationException("Error while downloading!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }
}
