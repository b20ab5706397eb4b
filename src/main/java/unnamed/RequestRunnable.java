/*
 * Sends one POST request over HTTP and reports the result through the request's notify methods. It
 * checks connectivity, builds the URL and body, sends them with the stored auth token, and maps
 * the response code or any exception to success, unauthorized or an error message. The connection
 * is always disconnected at the end.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Runnable to execute a network request.
 */
public final class RequestRunnable implements Runnable {
    private NetworkRequest request;

    public RequestRunnable(NetworkRequest r) {
        request = r;
    }

    @Override
    public final void run() {
        HttpURLConnection connection = null;
        try {
            // With no active connected network, an error is reported and nothing is sent; the
            // early return still passes through the finally block, where connection is null.
            NetworkInfo activeNetwork = ((ConnectivityManager)request.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if(activeNetwork == null || !activeNetwork.isConnected()) {
                request.notifyError("Network is not available. Please enable network to continue!");
                return;
            }

            URL url = request.getUrl();
            String requestBody = request.buildRequestBody();
            connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Reads the auth token from shared preferences; when none is stored, the default given
            // here is sent as the header value.
            String string = PreferencesProvider.getInstance(request.context).preferences.getString("authToken", "");
            connection.setRequestProperty("X-Auth-Token", string);
            connection.setRequestProperty("Content-Length", "" + Integer.toString(requestBody.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // The body is written and the stream closed before the response code is read, because
            // getResponseCode waits for the request to be complete.
            DataOutputStream writer = new DataOutputStream(connection.getOutputStream());
            try {
                writer.writeBytes(requestBody);
                writer.flush();
            } finally {
                writer.close();
            }
            // Only 200 counts as success; 401 goes to a separate unauthorized callback, and every
            // other code becomes an error message.
            switch(connection.getResponseCode()) {
                case 200:
                    // handleResponse runs before notifySuccess, so if parsing throws, the catches
                    // below report an error and no success is reported.
                    request.handleResponse(connection);
                    request.notifySuccess();
                    break;
                case 400:
                    request.notifyError("Default error message (1)");
                    break;
                case 401:
                    request.notifyUnauthorized();
                    break;
                case 403:
                    request.notifyError("Sorry, you do not have permission to do that");
                    break;
                default:
                    request.notifyError("Default error message (2)");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            request.notifyError("Default error message (3)");
        } catch(ConnectException e) {
            e.printStackTrace();
            request.notifyError("Couldn\'t connect to server. Please try again later.");
        } catch (IOException e) {
            e.printStackTrace();
            request.notifyError("Connection error, please check your internet connection.");
        } catch (SLIndoorLocationException e) {
            e.printStackTrace();
            request.notifyError(e.getMessage());
        } catch (SLIncompatibleVersionException e) {
            e.printStackTrace();
            request.notifyError(e.getMessage());
        } finally {
            // Runs on both success and failure so the connection is released.
            if(connection != null) {
                connection.disconnect();
            }
        }

    }
}
