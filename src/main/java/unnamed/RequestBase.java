package unnamed;

/**
 * Common base of requests run by a {@link RequestRunnable}.
 */
public abstract class RequestBase {
}
