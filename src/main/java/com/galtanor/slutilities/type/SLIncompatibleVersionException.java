package com.galtanor.slutilities.type;

/**
 * Data or server of a version this library cannot handle.
 */
public class SLIncompatibleVersionException extends Exception {

    public SLIncompatibleVersionException(String message) {
        super(message);
    }
}
