package com.norvevia.error;

/**
 * Wrapped Exception
 */
public class WrappedException extends AppException {
    /**
     * Default Exception Constructor
     * @param message - the error message
     * @param cause   - the underlying exception
     */
    public WrappedException(String message, Exception cause) {
        // This adds no state. The message and cause are kept by AppException unchanged.
        super(message, cause);
    }
}
