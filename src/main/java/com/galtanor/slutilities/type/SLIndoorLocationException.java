package com.galtanor.slutilities.type;

/**
 * Failure of the indoor location library.
 */
public class SLIndoorLocationException extends Exception {

    public SLIndoorLocationException(String message) {
        super(message);
    }
}
