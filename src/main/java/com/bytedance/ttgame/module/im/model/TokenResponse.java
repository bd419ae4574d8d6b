package com.bytedance.ttgame.module.im.model;

/**
 * The JSON reply of get_token.
 */
public class TokenResponse {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public String token;
    }
}
