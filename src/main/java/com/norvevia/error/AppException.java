package com.norvevia.error;

/**
 * App Exception class
 */
public class AppException {
    /** Standard Exception message  */
    protected String message;
    /** Underlying Exception */
    protected Exception cause;
    /**
     * Default Exception Constructor
     * @param message - the error message
     * @param cause - the underlying exception
     */
    public AppException(String message, Exception cause)
    {
        // Both values are stored as given, and a null message or cause is accepted.
        this.message = message;
        this.cause = cause;
    }

}
