package com.galtanor.slutilities.service;

import android.content.Context;

/**
 * A component that binds to the location service.
 */
public interface SLConsumer {

    /**
     * Called on the main thread once the consumer is bound.
     */
    void didBindToService();

    Context getContext();
}
