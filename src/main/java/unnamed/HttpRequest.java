/*
 * Sends one POST request through HttpURLConnection. execute sets the method, the content type and
 * the output mode, then lets the subclass write the body with writeRequest. On a 200 status it
 * hands the reply stream to readResponse. Subclasses supply only those two methods, and the
 * connection is disconnected on every path, including exceptions.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * One POST to the upload server: the subclass writes the body and reads the reply.
 */
abstract class HttpRequest {

    private final URL url;
    private final String contentType;

    /**
     * The URL is parsed here, so a malformed address fails when the request is built rather than
     * in execute.
     */
    HttpRequest(String url, String contentType) throws MalformedURLException {
        this.url = new URL(url);
        this.contentType = contentType;
    }

    HttpRequest(String url) throws MalformedURLException {
        this(url, "application/json");
    }

    public abstract Object readResponse(InputStream stream) throws IOException;

    public abstract void writeRequest(OutputStream stream) throws IOException;

    /**
     * Sends the request; the reply of a 200 response, otherwise null.
     */
    public final Object execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType);
            connection.setDoOutput(true);
            // The body stream is closed before the status is read, because getResponseCode
            // completes the exchange.
            OutputStream out = connection.getOutputStream();
            writeRequest(out);
            out.close();
            // Any status other than 200 yields null without reading the reply, including other 2xx
            // codes such as 201 or 204.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return readResponse(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
