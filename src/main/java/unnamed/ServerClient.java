package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The map server as seen by one customer.
 */
public final class ServerClient {

    final String customerId;

    public ServerClient(String customerId) {
        this.customerId = customerId;
    }

    /**
     * Opens a request for url with the customer's id; with a JSON body it is a POST, otherwise a
     * GET.
     */
    static HttpURLConnection openConnection(ServerClient client, String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("X-Customer-Id", client.customerId == null ? "" : client.customerId);
        if (json != null) {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(json.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        }
        return connection;
    }
}
