/*
 * Holds the message type codes as int constants 1 to 4, nested in MsgType.
 */
package app.optional.im;

public class MessageConstants {
    public static class MsgType {
        public static final int CUSTOM = 1;
        public static final int ROUTE_CUSTOM = 2;
        public static final int ZEGO = 3;
        public static final int PLATFORM = 4;
    }
}
