/*
 * Unchecked exception whose constructors pass their arguments unchanged to the matching
 * RuntimeException constructors, so it can be thrown without a throws clause.
 */
package com.jaltenia.sdk.mobilecert.exp;

public class TCException extends RuntimeException {

    /**
     * Fixed value used for Java serialization compatibility.
     */
    private static final long serialVersionUID = -3091857815899225686L;

    public TCException() {
        super();
    }

    public TCException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public TCException(String message, Throwable cause) {
        super(message, cause);
    }

    public TCException(String message) {
        super(message);
    }

    public TCException(Throwable cause) {
        super(cause);
    }
}
