// Stand-in for an outside HTTP library's raw reply: status line only.
package com.bytedance.retrofit2.client;

public class Response {
    private final int status;
    private final String reason;

    public Response(int status, String reason) {
        this.status = status;
        this.reason = reason;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public boolean isSuccessful() {
        return status >= 200 && status < 300;
    }
}
