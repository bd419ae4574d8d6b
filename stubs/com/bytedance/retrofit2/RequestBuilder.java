// Stand-in for an outside HTTP library's request under construction, as the pre-request hook sees it.
package com.bytedance.retrofit2;

public class RequestBuilder {
    private final String url;

    public RequestBuilder(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
