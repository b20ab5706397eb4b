package unnamed;

/**
 * Runnable task used to tell request listeners of a failure.
 */
final class ErrorNotifier implements Runnable {
    private final NetworkRequest request;
    private final String reason;

    ErrorNotifier(NetworkRequest request, String reason) {
        this.request = request;
        this.reason = reason;
    }

    @Override
    public void run() {
        if (request.listener != null) {
            request.listener.onRequestFailed(request, reason);
        }
    }
}
