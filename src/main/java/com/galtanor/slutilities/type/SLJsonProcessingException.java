package com.galtanor.slutilities.type;

/**
 * JSON input that could not be parsed.
 */
public class SLJsonProcessingException extends SLIndoorLocationException {

    public SLJsonProcessingException(String message) {
        super(message);
    }
}
