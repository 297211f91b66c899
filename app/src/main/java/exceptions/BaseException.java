package exceptions;

/**
 * An error of the app's own with a code that callers, such as React Native modules rejecting a
 * promise, can match on.
 */
public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }

    /**
     * A subclass can override this with a more specific code.
     */
    public String getErrorCode() {
        return "UNKNOWN_ERROR";
    }
}
