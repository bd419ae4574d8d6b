// Stand-in for an outside HTTP library's reply: the raw status and the decoded body.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Response;

public class SsResponse<T> {
    private final Response raw;
    private final T body;

    public SsResponse(Response raw, T body) {
        this.raw = raw;
        this.body = body;
    }

    public Response raw() {
        return raw;
    }

    /**
     * Null unless the status is 2xx.
     */
    public T body() {
        return body;
    }
}
