package com.galtanor.slutilities.type;

/**
 * JSON input that lacks a required field.
 */
public class SLMissingJsonFieldException extends SLJsonProcessingException {

    public SLMissingJsonFieldException(String message) {
        super(message);
    }
}
