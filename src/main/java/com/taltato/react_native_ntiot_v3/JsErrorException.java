/*
 * Unchecked exception that passes only its message to RuntimeException.
 */
package com.taltato.react_native_ntiot_v3;

public class JsErrorException extends RuntimeException {
    public JsErrorException(String message) {
        super(message);
    }
}
