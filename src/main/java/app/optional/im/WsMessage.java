/*
 * Value object carrying routing ids, payload, payload type and message type, plus a mutable header
 * map. sendMessage reads it field by field to build the outgoing channel message.
 */
package app.optional.im;

import java.util.HashMap;
import java.util.Map;

public class WsMessage {

    private final long seqId;


    private final long logId;


    private final int service;


    private final int method;


    private final String payloadType;


    private final String routeKey;


    /**
     * The array is stored as passed in and returned by getPayload without copying, so later
     * changes to it by the caller show up in the message.
     */
    private final byte[] payload;


    private final int msgType;

    /**
     * Starts as an empty map for each message. getHeaders returns this live map, so edits made
     * through it change the message itself.
     */
    private Map<String, String> headers;

    public WsMessage(long seqId, long logId, int service, int method, String payloadType, String routeKey, byte[] payload, int msgType) {
        this.seqId = seqId;
        this.logId = logId;
        this.service = service;
        this.method = method;
        this.payloadType = payloadType;
        this.routeKey = routeKey;
        this.payload = payload;
        this.msgType = msgType;
        this.headers = new HashMap<>();
    }

    public long getSeqId() {
        return seqId;
    }

    public long getLogId() {
        return logId;
    }

    public int getService() {
        return service;
    }

    public int getMethod() {
        return method;
    }

    public String getPayloadType() {
        return payloadType;
    }

    public String getRouteKey() {
        return routeKey;
    }

    public byte[] getPayload() {
        return payload;
    }

    public int getMsgType() {
        return msgType;
    }

    /**
     * Putting a key that already exists replaces the earlier value. Null or empty values are
     * stored here but are dropped when sendMessage builds the outgoing message.
     */
    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
