package unnamed;

/**
 * Told when a queued location has been accepted by the server.
 */
public interface LocationStatusCallback {

    void onLocationUploaded(LocationItem item);
}
