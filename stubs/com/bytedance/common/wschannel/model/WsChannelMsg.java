// Stand-in for an outside websocket library's channel message, whose builder has one-letter method names.
package com.bytedance.common.wschannel.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One frame on a websocket channel. Plain fields, so Gson can write and read it.
 */
public class WsChannelMsg {
    private int channelId;
    private long logId;
    private int service;
    private int method;
    private long seqId;
    private String routeKey;
    private String payloadEncoding;
    private byte[] payload;
    private Map<String, String> headers = new HashMap<>();

    public int getChannelId() {
        return channelId;
    }

    public String getPayloadEncoding() {
        return payloadEncoding;
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * The builder.
     */
    public static class a {
        private final WsChannelMsg msg = new WsChannelMsg();

        public static a a(int channelId) {
            a builder = new a();
            builder.msg.channelId = channelId;
            return builder;
        }

        /** Log id. */
        public a a(long logId) {
            msg.logId = logId;
            return this;
        }

        /** Service. */
        public a b(int service) {
            msg.service = service;
            return this;
        }

        /** Method. */
        public a c(int method) {
            msg.method = method;
            return this;
        }

        /** Payload. */
        public a a(byte[] payload) {
            msg.payload = payload;
            return this;
        }

        /** Payload encoding. */
        public a a(String payloadEncoding) {
            msg.payloadEncoding = payloadEncoding;
            return this;
        }

        /** Route key. */
        public a b(String routeKey) {
            msg.routeKey = routeKey;
            return this;
        }

        /** Seq id. */
        public a b(long seqId) {
            msg.seqId = seqId;
            return this;
        }

        /** Adds a header. */
        public a a(String name, String value) {
            msg.headers.put(name, value);
            return this;
        }

        /** Builds the message. */
        public WsChannelMsg a() {
            return msg;
        }
    }
}
