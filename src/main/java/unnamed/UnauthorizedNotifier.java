package unnamed;

/**
 * Runnable task used to tell request listeners that the server refused the credentials.
 */
final class UnauthorizedNotifier implements Runnable {
    private final NetworkRequest request;

    UnauthorizedNotifier(NetworkRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        if (request.listener != null) {
            request.listener.onRequestUnauthorized(request);
        }
    }
}
