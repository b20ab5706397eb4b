package unnamed;

/**
 * Told on the requesting thread how a {@link NetworkRequest} ended.
 */
public interface RequestListener {

    void onRequestCompleted(NetworkRequest request);

    void onRequestFailed(NetworkRequest request, String reason);

    void onRequestUnauthorized(NetworkRequest request);
}
