/*
 * Holds the module's error codes, nested in ErrorCodes.
 */
package app.optional.im;

public class IMConstants {
    public static class ErrorCodes {
        public static final int UNKNOWN_ERROR = -1;
    }
}
