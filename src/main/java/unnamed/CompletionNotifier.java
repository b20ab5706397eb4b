/*
 * Runs on the request's Handler after a successful response, passing the request to its listener
 * if one is set.
 */
package unnamed;

/**
 * Runnable task used to notify request listeners.
 */
final class CompletionNotifier implements Runnable {
    private NetworkRequest request;

    CompletionNotifier(NetworkRequest r) {
        request = r;
    }

    @Override
    public final void run() {
        if (request.listener != null) {
            request.listener.onRequestCompleted(request);
        }

    }
}
